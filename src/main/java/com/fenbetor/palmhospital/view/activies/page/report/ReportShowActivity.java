/*
 * Shows one report at a time from a day's group, picked by the position passed in the intent.
 * initView reads the group and position, then loadSelectData swaps the matching detail view into
 * the container. The header's right button opens a ReportMoreView over the same group, and its
 * item clicks update position and reload. Each detail or more view is closed before being
 * replaced, and onDestroy closes whichever detail views remain.
 */
package com.fenbetor.palmhospital.view.activies.page.report;

import android.view.View;
import android.widget.LinearLayout;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DateGrid;
import com.fenbetor.palmhospital.bean.Report;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.custom.ReportMedicalView;
import com.fenbetor.palmhospital.prescent.custom.ReportMoreView;
import com.fenbetor.palmhospital.prescent.custom.ReportTestView;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 * 检验或报告单签
 */
public class ReportShowActivity extends BaseActivity {

    @AFWInjectView(id = R.id.container_layout)
    private LinearLayout containerLayout;


    private DateGrid<Report> dateGrid;

    //检查
    private ReportMedicalView reportMedicalView;

    //检验
    private ReportTestView reportTestView;

    //更多
    private ReportMoreView reportMoreView;
    /**
     * Index into dateGrid.getData(); it is shared by loadSelectData and the item clicks of the
     * more view.
     */
    private int position = 0;

    @Override
    protected void initView() {
        dateGrid = (DateGrid<Report>) getIntent().getSerializableExtra("dateGrid");
        // Integer.parseInt throws NumberFormatException if the position extra is missing or not a
        // number.
        position = Integer.parseInt(getIntent().getStringExtra("position"));
        showBodyView(BodyView.CONTENT_VIEW);
        addHeader(new HeaderViewBar(context, receiveTitle + "详情",
                R.drawable.back, R.drawable.more_item, new CallBackInterface<View>() {
            @Override
            public void callBack(View obj) {
                onBackPressed();
            }
        }, new CallBackInterface<View>() {
            @Override
            public void callBack(View obj) {
                // Closing the previous more view first keeps only one open at a time.
                if (reportMoreView != null) {
                    reportMoreView.close();
                }
                reportMoreView = new ReportMoreView(ReportShowActivity.this, dateGrid, position) {

                    @Override
                    public void itemClick(int index) {
                        // The field is set before reloading because loadSelectData reads the
                        // position from it.
                        position = index;
                        loadSelectData();
                    }
                };
            }
        }));
        loadSelectData();
    }

    public void loadSelectData() {
        // position must be within the group's data, or get throws IndexOutOfBoundsException.
        Report report = dateGrid.getData().get(position);
        // Clearing first keeps exactly one detail view in the container.
        containerLayout.removeAllViews();
        // Inspection type "3" shows a ReportMedicalView; any other value, including null, shows a
        // ReportTestView.
        if ("3".equals(report.getInspectionType())) {
            if (reportMedicalView != null) {
                reportMedicalView.close();
            }
            reportMedicalView = new ReportMedicalView(ReportShowActivity.this, report);
            containerLayout.addView(reportMedicalView.getRootView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            if (reportTestView != null) {
                reportTestView.close();
            }
            reportTestView = new ReportTestView(ReportShowActivity.this, report);
            containerLayout.addView(reportTestView.getRootView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * Both kinds are closed because switching items can leave one of each created.
     */
    @Override
    protected void onDestroy() {
        if (reportMedicalView != null) {
            reportMedicalView.close();
        }
        if (reportTestView != null) {
            reportTestView.close();
        }
        super.onDestroy();
    }
}
