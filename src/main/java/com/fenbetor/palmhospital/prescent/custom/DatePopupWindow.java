/*
 * Shows a list of given dates, newest first, in a PopupWindow below an anchor and reports the
 * chosen one. dates keeps the caller's ascending order while showDates holds the reversed rows,
 * and select converts between the two so that selectDay is an index into dates. showPop dims the
 * page, and the dismiss listener restores it and calls dismissCallBack on every close.
 * setTitleData is also called from the constructor, so a subclass override runs before that
 * subclass's own fields are set.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期选择弹窗：只列出给定的日期（升序的 "yyyy.MM.dd"），最新的在最上面。
 * 构造时选中最后（最新）一天并调用 setTitleData；选择一天后记下它在给定列表中的位置
 * （getSelectDay），调用 setTitleData 和 onSelectItem 的回调并关闭。每次关闭都回调 dismissCallBack。
 */
public class DatePopupWindow {
    private BaseActivity activity;
    private PopupWindow popWindow;
    private TextView titleTxt;
    private List<String> dates;
    /**
     * Row texts shown in the list, in the reverse order of dates.
     */
    private List<String> showDates = new ArrayList<String>();
    private PopupTextAdapter mAdapter;
    private CallBackInterface<String> selectCallBack;
    /**
     * Index into dates; -1 when the list is empty.
     */
    private int selectDay;

    public DatePopupWindow(BaseActivity activity, List<String> dates, final CallBackInterface<Boolean> dismissCallBack) {
        this.activity = activity;
        this.dates = dates;
        View popView = LayoutInflater.from(activity).inflate(R.layout.date_popup_window, null);
        titleTxt = (TextView) popView.findViewById(R.id.date_pop_title);
        ListView listView = (ListView) popView.findViewById(R.id.date_pop_list);
        // 倒序显示，第 i 行对应 dates 的第 size-1-i 个
        for (int i = dates.size() - 1; i >= 0; i--) {
            // Each row is the date, two spaces, then its weekday from DateUtil.
            showDates.add(dates.get(i) + "  " + DateUtil.getChinaDayOfWeek(dates.get(i)));
        }
        mAdapter = new PopupTextAdapter(activity, showDates);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position to date index: with 5 dates, row 0 is index 4.
                select(DatePopupWindow.this.dates.size() - 1 - position);
                if (selectCallBack != null) {
                    // Passes the plain date, without the weekday text.
                    selectCallBack.callBack(DatePopupWindow.this.dates.get(selectDay));
                }
                // Dismissing fires the listener below, which restores the page alpha.
                popWindow.dismiss();
            }
        });

        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 最多显示 6 行
        if (dates.size() > 6) {
            // With more than 6 dates the height is fixed at 40 + 46 × 6 = 316 dp; otherwise the
            // window wraps its content.
            popWindow.setHeight(DensityUtil.dip2px(activity, 40 + 46 * 6));
        }
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.3 dim set in showPop.
                DatePopupWindow.this.activity.backgroundAlpha(1f);
                if (dismissCallBack != null) {
                    dismissCallBack.callBack(true);
                }
            }
        });

        // Selects the newest date; with an empty list the index is -1, the adapter gets 0 and the
        // title reads 暂无日期.
        select(dates.size() - 1);
    }

    private void select(int index) {
        selectDay = index;
        mAdapter.setSelectIndex(dates.size() - 1 - index);
        setTitleData(index >= 0 ? dates.get(index) : "");
    }

    /**
     * 在 anchor（标题栏）下方显示
     */
    public void showPop(View anchor) {
        activity.backgroundAlpha(0.3f);
        popWindow.showAsDropDown(anchor);
    }

    public void onSelectItem(CallBackInterface<String> selectCallBack) {
        this.selectCallBack = selectCallBack;
    }

    /**
     * @return 选中的日期在给定列表中的位置，列表为空时为 -1
     */
    public int getSelectDay() {
        return selectDay;
    }

    /**
     * 选中日期变化时调用，显示在弹窗的标题上；页面覆盖它来显示到自己的标题
     */
    public void setTitleData(String date) {
        // An empty date shows 暂无日期 instead of a date.
        titleTxt.setText(date.length() > 0 ? "当前日期：" + date : "暂无日期");
    }
}
