/*
 * Shows a popup list of the reports in a DateGrid near the top right of a ReportShowActivity,
 * passing the given position to the adapter. The constructor does all the work: it inflates the
 * list layout, sizes the popup from the screen width and the item count, dims the activity behind
 * it and shows the popup at once. A row click hands the row index to itemClick and then dismisses
 * the popup, and the dismiss listener restores the activity's full opacity.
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
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DateGrid;
import com.fenbetor.palmhospital.bean.Report;
import com.fenbetor.palmhospital.prescent.adapter.ReportChoiceAdapter;
import com.fenbetor.palmhospital.view.activies.page.report.ReportShowActivity;

public class ReportMoreView {
    private PopupWindow popWindow; // 窗口显示管理类
    private ReportShowActivity context;
    private DateGrid<Report> dateGrid;

    public ReportMoreView(ReportShowActivity context, DateGrid<Report> dateGrid, int position) {
        this.context = context;
        this.dateGrid = dateGrid;
        initView(position);
    }

    /**
     * 初始化所有View
     */
    private void initView(int position) {
        View popView = LayoutInflater.from(context).inflate(R.layout.choice_report_view, null);
        popView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listview = (ListView) popView.findViewById(R.id.listview);

        ReportChoiceAdapter mAdapter = new ReportChoiceAdapter(context, dateGrid.getData(), position);
        listview.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
                popWindow.dismiss();
            }
        });

        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }

        popWindow = new PopupWindow(popView);
        popWindow.setFocusable(true);
        // 设置允许在外点击消失
        popWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup, which older PopupWindow versions only allow when a background is present.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the activity to 30% opacity; only the dismiss listener below sets it back to 1.
        context.backgroundAlpha(0.3f);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                context.backgroundAlpha(1f);
            }
        });
        //测量显示的View的宽高
        int[] location = new int[2];
        popView.getLocationOnScreen(location);
        Point point = DensityUtil.getDisplayPoint(context);
        int dime = DensityUtil.dip2px(context, 5);
        popView.measure(0, 0);
        // Two thirds of the screen width, with the integer division done first, e.g. 1080 px gives
        // 1080 / 3 * 2 = 720.
        popWindow.setWidth(point.x / 3 * 2);
        // Allows one 55dp row per report, so the popup's height grows with the list size.
        popWindow.setHeight(DensityUtil.dip2px(context, 55) * dateGrid.getData().size());
        int xpos = point.x - popWindow.getWidth();
        // X puts the popup's right edge 5dp in from the screen's right edge (1080 - 720 = 360,
        // then minus dime); Y is 56dp plus the status bar height, less 2 px.
        popWindow.showAtLocation(context.getRootView(), Gravity.LEFT | Gravity.TOP, xpos - dime, DensityUtil.dip2px(context, 56) + DensityUtil.getStatusHeight(context) - 2);
    }

    /**
     * Receives the clicked row position just before the popup is dismissed; the body is empty
     * here, so reacting to a choice means overriding this method.
     */
    public void itemClick(int position) {

    }

    public void close() {

    }

}
