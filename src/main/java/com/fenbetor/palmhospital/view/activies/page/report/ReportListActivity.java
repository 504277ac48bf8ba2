/*
 * Shows reports grouped by day, newest day first, for the months passed in the launching intent.
 * initView reads the type and month list, wires the header and adapter, then starts
 * loadDateCallBack with the month count. The callback and loadMonthData call each other, so months
 * are fetched one at a time from the last list entry back to the first. Each fetch merges its
 * reports into the shared mData. When the count runs out, the callback sorts mData, refreshes the
 * adapter and shows either the list or an empty view, and tapping a group opens ReportShowActivity
 * with it.
 */
package com.fenbetor.palmhospital.view.activies.page.report;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DateGrid;
import com.fenbetor.palmhospital.bean.Report;
import com.fenbetor.palmhospital.prescent.adapter.ReportListAdapter;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.ReportPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 检验或报告列表
 */
public class ReportListActivity extends BaseActivity {

    @AFWInjectView(id = R.id.listview)
    private ListView listview;

    private ReportListAdapter mAdapter;


    //时间分段
    private List<DateGrid> monthData = new ArrayList<DateGrid>();
    //检查或检验的数据
    private List<DateGrid<Report>> mData = new ArrayList<DateGrid<Report>>();

    //加载数据的回调
    private CallBackInterface<Integer> loadDateCallBack = null;

    /**
     * Only a default; initView always overwrites it from the intent.
     */
    private String type = "medical";

    @Override
    protected void initView() {
        // Prefixing an empty string turns a missing extra into the text "null", which is not
        // "medical", so such a launch takes the test-report path everywhere below.
        type = "" + getIntent().getStringExtra("type");
        // Both header buttons, including the one with the calendar icon, only go back.
        addHeader(new HeaderViewBar(context, receiveTitle,
                R.drawable.back, R.drawable.calendar, new CallBackInterface<View>() {
            @Override
            public void callBack(View obj) {
                onBackPressed();
            }
        }, new CallBackInterface<View>() {
            @Override
            public void callBack(View obj) {
                onBackPressed();
            }
        }));
        // A monthData extra is required, because monthData.size() is called on this list when
        // loading starts.
        monthData = (List<DateGrid>) getIntent().getSerializableExtra("monthData");
        // The adapter holds the same mData list that the loaders fill, so notifyDataSetChanged is
        // enough to show new groups; the flag is true for any type other than "medical".
        mAdapter = new ReportListAdapter(context, mData, !"medical".equals(type)) {

            @Override
            public void itemClick(DateGrid<Report> data, int group) {
                Intent intent = new Intent();
                intent.setClass(ReportListActivity.this, ReportShowActivity.class);
                intent.putExtra("dateGrid", data);
                intent.putExtra("receiveTitle", receiveTitle);
                // The group index travels as a string, and ReportShowActivity turns it back into
                // an int with Integer.parseInt.
                intent.putExtra("position", "" + group);
                IntentUtil.startActivity(ReportListActivity.this, intent, null);
            }
        };
        listview.setAdapter(mAdapter);
        loadDateCallBack = new CallBackInterface<Integer>() {
            @Override
            public void callBack(Integer remaining) {
                // With three months, the first call passes 3 and loads index 2, whose completion
                // passes 2 and loads index 1, then 1 loads index 0, and 0 gives index -1 and
                // finishes, so each month starts only after the previous one has reported back.
                int index = remaining - 1;
                if (index > -1) {
                    loadMonthData(monthData.get(index), index);
                } else {
                    //数据加载完毕
                    hideLoadDialog();
                    // Sorting ascending and then reversing puts the newest day first; string
                    // comparison matches date order for fixed-width yyyyMMdd keys like the ones
                    // parsed in the test branch.
                    Collections.sort(mData, new Comparator<DateGrid<Report>>() {

                        public int compare(DateGrid<Report> arg0, DateGrid<Report> arg1) {
                            return arg0.getDate().compareTo(arg1.getDate());
                        }
                    });
                    Collections.reverse(mData);
                    mAdapter.notifyDataSetChanged();
                    // The empty-state image depends on the type, and the message reuses the title
                    // received by this screen.
                    if (mData.isEmpty()) {
                        if ("medical".equals(type)) {
                            showNOData(R.drawable.no_medical_image, "暂无" + receiveTitle);
                        } else {
                            showNOData(R.drawable.no_test_report, "暂无" + receiveTitle);
                        }
                    } else {
                        showBodyView(BodyView.CONTENT_VIEW);
                    }
                }
            }
        };

        showLoadDialog();
        loadDateCallBack.callBack(monthData.size());
    }

    /**
     * Loads one month's reports into mData and then calls back with its own index, so the chain
     * moves on to index position - 1.
     */
    public void loadMonthData(DateGrid monthGrid, final int position) {
        // A month with no entries skips the request but must still call back, or the chain would
        // stop and the load dialog would never be hidden.
        if (monthGrid.getAmount() < 1) {
            loadDateCallBack.callBack(position);
        } else {
            int maxDay = DateUtil.getMaxMonthDay(monthGrid.getYear(), monthGrid.getMonth());
            // The query range runs from day 01 to the day count returned by
            // DateUtil.getMaxMonthDay, with year, month and day joined as text.
            String startTime = monthGrid.getYear() + monthGrid.getMonth() + "01";

            String endTime = monthGrid.getYear() + monthGrid.getMonth() + maxDay;
            if ("medical".equals(type)) {
                ReportPageOperator.getMedicalImageList(context, startTime, endTime, false, new CallBackInterface<List<Report>>() {
                    @Override
                    public void callBack(List<Report> reports) {
                        // Reports with the same check day are collected into one group, and a
                        // group is created the first time its day appears.
                        for (Report report : reports) {
                            String key = DateUtil.dateNoFormat(report.getImageCheckDate());
                            DateGrid<Report> dgReport = findDateGridByTime(mData, key);
                            if (dgReport == null) {
                                dgReport = new DateGrid<Report>();
                                dgReport.setDate(key);
                                mData.add(dgReport);
                            }
                            dgReport.getData().add(report);
                        }

                        // The chain continues only after every report of this month has been
                        // merged.
                        loadDateCallBack.callBack(position);
                    }
                });
            } else {
                ReportPageOperator.getTestReportList(context, startTime, endTime, false, new CallBackInterface<List<Report>>() {
                    @Override
                    public void callBack(List<Report> reports) {
                        for (Report report : reports) {
                            // Test reports are keyed by the same getImageCheckDate field as
                            // medical images.
                            String key = DateUtil.dateNoFormat(report.getImageCheckDate());
                            DateGrid<Report> dgReport = findDateGridByTime(mData, key);
                            if (dgReport == null) {
                                dgReport = new DateGrid<Report>();
                                dgReport.setDate(key);
                                // Unlike the medical branch, new groups here also get year and
                                // month parsed from the key; on ParseException the trace is
                                // printed and the group is still added without them.
                                try {
                                    dgReport.setYear(DateUtil.dateFormat2Format(key, "yyyyMMdd", "yyyy"));
                                    dgReport.setMonth(DateUtil.dateFormat2Format(key, "yyyyMMdd", "MM"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                mData.add(dgReport);
                            }
                            dgReport.getData().add(report);
                        }

                        loadDateCallBack.callBack(position);
                    }
                });
            }
        }
    }

    /**
     * Linear scan that returns the first group whose date equals the key, or null if none does;
     * every group in the list must have a non-null date, which holds for groups built by
     * loadMonthData.
     */
    public static DateGrid findDateGridByTime(List<DateGrid<Report>> data, String date) {
        for (DateGrid<Report> dateGrid : data) {
            if (dateGrid.getDate().equals(date)) {
                return dateGrid;
            }
        }
        return null;
    }

}
