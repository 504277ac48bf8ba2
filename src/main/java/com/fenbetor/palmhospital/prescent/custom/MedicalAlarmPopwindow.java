/*
 * Builds and immediately shows a popup menu with two rows, messages and back to home, in the
 * top-right corner below a 56dp bar and half the screen wide. While the popup is open, the
 * activity background is dimmed to 0.3 alpha through BaseActivity.backgroundAlpha, and the dismiss
 * listener restores it to 1. Choosing a row starts the matching activity and then dismisses the
 * popup.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.CommonBean;
import com.fenbetor.palmhospital.prescent.adapter.IconTextAdapter;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.activies.page.alarm.MessageAlarmActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MedicalAlarmPopwindow {

    private PopupWindow popWindow;

    public MedicalAlarmPopwindow(View v, final BaseActivity activity) {

        View popView = LayoutInflater.from(activity).inflate(R.layout.choice_pop_view, null);
        popView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listview = (ListView) popView.findViewById(R.id.listview);
        listview.setDividerHeight(0);

        // Row order matters, because the click switch maps index 0 to messages and 1 to home.
        List<CommonBean> mData = new ArrayList<>();
        mData.add(new CommonBean(R.drawable.alarm_msg, "消息"));
        mData.add(new CommonBean(R.drawable.alarm_home, "返回首页"));

        IconTextAdapter mAdapter = new IconTextAdapter(activity, mData);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                switch (index) {
                    case 0:
                        IntentUtil.startActivity(activity, MessageAlarmActivity.class, null);  //浮层消息
                        break;
                    case 1:
                        IntentUtil.startActivity(activity, HomeActivity.class, null);
                        break;
                }
                // Dismissing after any row also fires the dismiss listener, which restores the
                // background alpha.
                popWindow.dismiss();
            }
        });

        listview.setAdapter(mAdapter);

        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }

        popWindow = new PopupWindow(popView);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a touch outside close the
        // popup.
        popWindow.setBackgroundDrawable(new BitmapDrawable());


        // Dimmed before showing; the listener set next undoes the dimming on every dismiss,
        // including back or an outside touch.
        activity.backgroundAlpha(0.3f);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.backgroundAlpha(1f);
            }
        });

        int location[] = new int[2];
        v.getLocationOnScreen(location);

        Point point = DensityUtil.getDisplayPoint(activity);
        int dime = DensityUtil.dip2px(activity, 5f);
        // 先测量弹出内容，用其高度确定弹窗高度
        popView.measure(0, 0);
        // The popup is half the screen wide and sits against the right edge less 5dp: a 1080px
        // screen gives a 540px window at x = 540 − 5dp.
        popWindow.setWidth(point.x / 2);
        // Four times the measured content height: 100px measured gives a 400px window.
        popWindow.setHeight(popView.getMeasuredHeight() * 4);
        int xpos = point.x - popWindow.getWidth();
        // y puts the popup's top 2px above the bottom of a 56dp bar under the status bar.
        popWindow.showAtLocation(activity.getRootView(),
                Gravity.LEFT | Gravity.TOP,
                xpos - dime, (DensityUtil.dip2px(activity, 56F) + DensityUtil.getStatusHeight(activity)) - 2);

    }
}
