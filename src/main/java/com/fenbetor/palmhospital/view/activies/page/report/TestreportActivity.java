/*
 * Shows test reports for the six months ending with the current one, as a month strip above a
 * 42-cell calendar grid. initView sizes the grid and calls createMonth, which builds the month
 * entries, their strip views and blank cells, selects the newest month and attaches listeners 500
 * ms later. If the card status tip is hidden, loadYearMonthData fetches per-month report counts,
 * sets hasLoadOver and refreshes the strip labels. Picking a month lays out its days with
 * resetDayData, then loadMonthData attaches that month's reports to their day cells. monthData and
 * monthListView share index order, and the 42 cells in mData are reused for every month.
 */
package com.fenbetor.palmhospital.view.activies.page.report;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.common.component.GalleyScrollView;
import com.fenbetor.common.component.MesureGridView;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DateGrid;
import com.fenbetor.palmhospital.bean.Report;
import com.fenbetor.palmhospital.prescent.adapter.ReportAdapter;
import com.fenbetor.palmhospital.prescent.adapter.ReportSelectAdapter;
import com.fenbetor.palmhospital.prescent.custom.ExceptionView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.ReportPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 检验报告
 */
public class TestreportActivity extends BaseActivity {

    // 左右滚动轮
    @AFWInjectView(id = R.id.monthGallery)
    private GalleyScrollView monthGallery;

    // 日期布局RelativeLayout
    @AFWInjectView(id = R.id.dateLayout)
    private RelativeLayout dateLayout;

    //没报告
    @AFWInjectView(id = R.id.no_medical_layout)
    private LinearLayout noMedicalLayout;
    /**
     * Built in initView around noMedicalLayout; its retry callback re-issues pending requests
     * through dequeAllRequest, and it toggles between the "no report" picture and the content.
     */
    private ExceptionView noMedicalView;
    // 日历控件
    @AFWInjectView(id = R.id.dateGridView)
    private MesureGridView dateGridView;

    /**
     * Label of the "recent reports" shortcut; its text and the month index in rlytRecent's tag are
     * set in loadYearMonthData.
     */
    @AFWInjectView(id = R.id.go_to_other_month)
    private TextView goToOtherMonth;
    @AFWInjectView(id = R.id.rlyt_recent)
    private RelativeLayout rlytRecent;
    // 月份列表
    private List<DateGrid> monthData = new ArrayList<>();
    /**
     * One inflated strip view per monthData entry, at the same index, so the gallery click handler
     * can map a tapped view back to its month with indexOf.
     */
    private List<View> monthListView = new ArrayList<>();
    private ReportAdapter mAdapter;
    // 日历格子数据
    private List<DateGrid<Report>> mData = new ArrayList<>();
    // 弹出层
    private Dialog dialog;

    // 各月报告数量是否已加载
    private boolean hasLoadOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate runs.
        needShowCardStatusTip = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The header's right-hand icon opens ReportListActivity with the whole month list and the
        // type "testreport".
        addHeader(new HeaderViewBar(context, receiveTitle, R.drawable.back, R.drawable.time_list, new CallBackInterface<View>() {
            @Override
            public void callBack(View data) {
                onBackPressed();
            }
        }, new CallBackInterface<View>() {
            @Override
            public void callBack(View data) {
                Intent intent = new Intent();
                intent.setClass(context, ReportListActivity.class);
                intent.putExtra("monthData", (Serializable) monthData);
                intent.putExtra("receiveTitle", receiveTitle);
                intent.putExtra("type", "testreport");
                IntentUtil.startActivity(context, intent, null);

            }
        }));

        noMedicalView = new ExceptionView(noMedicalLayout, new CallBackInterface<View>() {
            @Override
            public void callBack(View data) {
                dequeAllRequest();
            }
        });

        int width = DensityUtil.getDisplayPoint(context).x;
        // Grid height is six rows of cells about one seventh of the screen wide. Example: width
        // 1080 px at density 3 gives (1080 - 18) / 7 = 151 (integer division), times 6 = 906, plus
        // 15 = 921 px.
        int dateWidth = (width - DensityUtil.dip2px(context, 6)) / 7 * 6 + DensityUtil.dip2px(context, 5);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) dateLayout.getLayoutParams();
        rl.height = dateWidth;
        dateLayout.setLayoutParams(rl);
        mAdapter = new ReportAdapter(context, mData);
        dateGridView.setAdapter(mAdapter);
        // The shortcut stays hidden until the counts show an earlier month with reports.
        rlytRecent.setVisibility(View.GONE);

        // The months and cells must exist before counts arrive, because loadYearMonthData writes
        // amounts into monthData and flushMonth updates monthListView.
        createMonth();
        // Counts are requested only when the card tip view exists and is hidden. Otherwise the
        // content shows with every month at 0, hasLoadOver stays false, and month taps never load
        // reports.
        if (null != cardStatusTipView && cardStatusTipView.getVisibility() == View.GONE) {
            loadYearMonthData();
        } else {
            showBodyView(BodyView.CONTENT_VIEW);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, "EnterReport");
    }

    // 获取那些年月有检验报告
    private void loadYearMonthData() {
        ReportPageOperator.getTestLastReport(context, new CallBackInterface<Map<String, Object>>() {
            @Override
            public void callBack(Map<String, Object> data) {
                showBodyView(BodyView.CONTENT_VIEW);
                if (null != data) {
                    for (DateGrid dateGrid : monthData) {
                        // The key joins the four-digit year and two-digit month strings, giving
                        // the "yyyyMM" form. Months missing from the map keep their amount of 0.
                        String key = dateGrid.getYear() + dateGrid.getMonth();
                        if (data.containsKey(key)) {
                            // The value is turned into a string and then parsed, so any map value
                            // type whose text is an integer works. Other text throws
                            // NumberFormatException.
                            dateGrid.setAmount(Integer.parseInt("" + data.get(key)));
                        }
                    }

                    // The scan runs from the newest month backwards. If the current month has
                    // reports, it stops with no shortcut. Otherwise the newest earlier month with
                    // reports fills the shortcut. Example: amounts [0,2,0,5,0,0] skip indices 5
                    // and 4, stop at 3, store tag 3 and show "5份报告".
                    for (int i = monthData.size() - 1; i > -1; i--) {
                        if (monthData.get(i).getAmount() > 0 && i == monthData.size() - 1) {
                            break;
                        } else if (monthData.get(i).getAmount() > 0) {
                            rlytRecent.setVisibility(View.VISIBLE);
                            rlytRecent.setTag(i);
                            goToOtherMonth.setText(monthData.get(i).getMonth() + "月\n有" + monthData.get(i).getAmount() + "份报告");
                            break;
                        }
                    }
                    // hasLoadOver is set only when data is non-null. With null data, flushMonth
                    // still runs, but loadMonthData never requests reports.
                    hasLoadOver = true;
                    flushMonth();
                } else {
                    flushMonth();
                }
            }
        });
    }

    // 加载当前月数据
    public void loadMonthData(DateGrid dateGrid) {
        // Until the counts have loaded, selecting a month only clears the grid.
        if (hasLoadOver) {
            rlytRecent.setVisibility(View.GONE);

            int maxDayOfMonth = DateUtil.getMaxMonthDay(dateGrid.getYear(), dateGrid.getMonth());
            // The range covers the whole month as "yyyyMMdd" strings. A 30-day month ends in "30";
            // the maximum is never below 28, so no padding is needed.
            String startDate = dateGrid.getYear() + dateGrid.getMonth() + "01";
            String endDate = dateGrid.getYear() + dateGrid.getMonth() + maxDayOfMonth;
            ReportPageOperator.getTestReportList(context, startDate, endDate, true, new CallBackInterface<List<Report>>() {
                @Override
                public void callBack(List<Report> data) {
                    // An empty list shows the "no report" picture even when the month's count was
                    // above zero.
                    if (data.isEmpty()) {
                        noMedicalView.showNoData(R.drawable.no_test_report, "暂无" + receiveTitle);
                    } else {
                        noMedicalView.showContent();
                    }
                    for (Report report : data) {
                        // Each report's date is reduced to its first eight characters, "yyyyMMdd",
                        // and appended to every cell whose date equals it. Nothing is cleared
                        // here, so resetDayData must run first, as the gallery click does.
                        String imageCheckDate = DateUtil.dateNoFormat(report.getImageCheckDate()).substring(0, 8);
                        for (DateGrid<Report> dg : mData) {
                            if (dg.getDate().equals(imageCheckDate)) {
                                dg.getData().add(report);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Called only from the delayed runnable in createMonth; until then, taps on the shortcut,
     * strip or grid have no handler.
     */
    private void listener() {
        rlytRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the monthData index stored in loadYearMonthData.
                monthGallery.setSelectItem((Integer) view.getTag());
            }
        });

        monthGallery.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cells are reset before any request. Months with an amount below 1 show the
                // "no report" picture without a network call.
                int position = monthListView.indexOf(view);
                resetDayData(monthData.get(position));
                if (monthData.get(position).getAmount() < 1) {
                    noMedicalView.showNoData(R.drawable.no_test_report, "暂无" + receiveTitle);
                } else {
                    noMedicalView.showContent();
                    loadMonthData(monthData.get(position));
                }
            }
        });

        dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the grid position, which equals the mData index because the adapter is
                // built on mData.
                final DateGrid<Report> dateGrid = mData.get(i);
                if (null != dateGrid.getData() && !dateGrid.getData().isEmpty()) {
                    // One report opens directly at index "0". Several open a dialog listing that
                    // day's reports.
                    if (dateGrid.getData().size() == 1) {
                        Intent intent = new Intent();
                        intent.setClass(context, ReportShowActivity.class);
                        intent.putExtra("dateGrid", dateGrid);
                        intent.putExtra("receiveTitle", receiveTitle);
                        intent.putExtra("position", "0");
                        IntentUtil.startActivity(context, intent, null);
                    } else {
                        View popview = LayoutInflater.from(context).inflate(R.layout.popwindow_listview, null);
                        TextView pop_title = (TextView) popview.findViewById(R.id.pop_title);
                        pop_title.setText("您本日共有" + dateGrid.getData().size() + "份报告,请选择:");
                        // 弹出层列表
                        ListView listview = (ListView) popview.findViewById(R.id.pull_refresh_list);
                        // This local adapter shadows the field mAdapter and only lists the reports
                        // of the tapped day.
                        final ReportSelectAdapter mAdapter = new ReportSelectAdapter(context, dateGrid.getData()) {
                            @Override
                            public void itemClick(List<Report> mData, final int position) {
                                // The dialog is dismissed before opening the chosen report; the
                                // position passed is the list index within the day.
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                Intent intent = new Intent();
                                intent.setClass(context, ReportShowActivity.class);
                                intent.putExtra("dateGrid", dateGrid);
                                intent.putExtra("receiveTitle", receiveTitle);
                                intent.putExtra("position", position + "");
                                IntentUtil.startActivity(TestreportActivity.this, intent, null);
                            }
                        };
                        listview.setAdapter(mAdapter);
                        // Any dialog still open is dismissed first, so only one dialog is
                        // referenced and showing at a time.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        dialog = new Dialog(context, R.style.TransparentMyDialog);
                        dialog.setContentView(popview);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                }
            }
        });
    }

    // 创建月份滚动条和日历格子
    private void createMonth() {
        monthGallery.setAlpha(0.3F);
        // 获取当前年月
        String newMonth = DateUtil.getDateByFormat(new Date(), "MM");
        // monthData is rebuilt from scratch, so createMonth can run again without duplicating
        // months.
        monthData.clear();
        Calendar calendar = Calendar.getInstance();
        // Going back six months and then forward one month per pass yields the current month minus
        // five up to the current month, oldest first.
        calendar.add(Calendar.MONTH, -6);
        for (int i = 0; i < 6; i++) {
            calendar.add(Calendar.MONTH, 1);
            int hasData = 0;
            String yearTemp = DateUtil.getDateByFormat(calendar.getTime(), "yyyy");
            String monthTemp = DateUtil.getDateByFormat(calendar.getTime(), "MM");
            // Only the month number is compared with the current month. Six consecutive months
            // never repeat a month number, so only the last entry is flagged current.
            DateGrid dateGrid = new DateGrid(yearTemp, monthTemp, "", newMonth.equals(monthTemp), hasData);
            monthData.add(dateGrid);
        }

        monthListView.clear();
        for (int i = 0; i < monthData.size(); i++) {
            DateGrid dateGrid = monthData.get(i);
            // Each strip view starts with an amount of 0; flushMonth rewrites the labels once
            // counts arrive.
            View convertView = LayoutInflater.from(context).inflate(R.layout.gallery_amount_item, null);
            TextView yearTxt = (TextView) convertView.findViewById(R.id.year);
            TextView monthTxt = (TextView) convertView.findViewById(R.id.month);
            TextView amountTxt = (TextView) convertView.findViewById(R.id.amount);
            TextView typeTxt = (TextView) convertView.findViewById(R.id.type_txt);
            yearTxt.setText(dateGrid.getYear() + "年");
            monthTxt.setText(dateGrid.getMonth());
            amountTxt.setText(dateGrid.getAmount() + "份");
            typeTxt.setText("报告");
            monthListView.add(convertView);
        }
        monthGallery.addViewToScrollView(monthListView);

        mData.clear();
        // 42 cells is six weeks of seven days, enough for any month: at most six leading cells
        // plus 31 days is 37.
        for (int i = 0; i < 42; i++) {
            mData.add(new DateGrid(i + ""));
        }
        mAdapter.notifyDataSetChanged();
        // Selects the newest (current) month, the last index.
        monthGallery.setSelectItem(monthListView.size() - 1);

        // 延迟注册监听
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners are attached half a second after the month strip and grid are
                        // built.
                        listener();
                    }
                });
            }
        }, 500);
    }

    // 刷新月份信息
    public void flushMonth() {
        // Labels are updated in place by index, which relies on monthData and monthListView having
        // the same length and order.
        for (int i = 0; i < monthListView.size(); i++) {
            DateGrid dateGrid = monthData.get(i);
            View convertView = monthListView.get(i);
            TextView yearTxt = (TextView) convertView.findViewById(R.id.year);
            TextView monthTxt = (TextView) convertView.findViewById(R.id.month);
            TextView amountTxt = (TextView) convertView.findViewById(R.id.amount);
            yearTxt.setText(dateGrid.getYear() + "年");
            monthTxt.setText(dateGrid.getMonth());
            amountTxt.setText(dateGrid.getAmount() + "份");
        }
        monthGallery.setSelectItem(monthListView.size() - 1);
    }

    // 重新整理日历数据
    public void resetDayData(DateGrid dateGrid) {
        // 获取当前月的第一天是星期几
        int indexWeek = DateUtil.getDayOfWeek(dateGrid.getYear(), dateGrid.getMonth(), "01");
        // 获取上一个月的年月
        int newYear = (Integer.parseInt(dateGrid.getMonth()) - 1 > 0) ? Integer.parseInt(dateGrid.getYear()) : (Integer.parseInt(dateGrid.getYear()) - 1);
        // January wraps to December of the previous year; other months step back by one in the
        // same year.
        int newMonth = (Integer.parseInt(dateGrid.getMonth()) - 1 > 0) ? Integer.parseInt(dateGrid.getMonth()) - 1 : 12;
        // 获取上一个月的最大日
        int maxDay = DateUtil.getLastDayOfLastMonth(Integer.parseInt(dateGrid.getYear()), Integer.parseInt(dateGrid.getMonth()));
        // First leading day shown. Example: previous month ends on 30 and indexWeek is 4, so 3
        // leading cells hold 28, 29 and 30.
        int day = maxDay - (indexWeek - 1) + 1;
        // 填充上一个月的天
        for (int i = 0; i < indexWeek - 1; i++) {
            // Leading, trailing and current-month cells all have their data set to null, so
            // reports from a previously shown month are dropped.
            mData.get(i).set(newYear + "", String.format("%02d", newMonth), String.format("%02d", day + i), false, 0).setData(null);
        }
        // 最大几号
        maxDay = DateUtil.getMaxMonthDay(dateGrid.getYear(), dateGrid.getMonth());
        // 填充当前月的天
        for (int i = 0; i < maxDay; i++) {
            // Current-month days fill indices indexWeek - 1 onward; with indexWeek 4 and 31 days
            // that is indices 3 through 33.
            mData.get(i + indexWeek - 1).set(dateGrid.getYear(), dateGrid.getMonth(), String.format("%02d", i + 1),
                    true, 0).setData(null);
        }
        // 下个月年月
        newYear = (Integer.parseInt(dateGrid.getMonth()) + 1 <= 12) ? Integer.parseInt(dateGrid.getYear()) : (Integer.parseInt(dateGrid.getYear()) + 1);
        // December wraps to January of the next year.
        newMonth = (Integer.parseInt(dateGrid.getMonth()) + 1 <= 12) ? (Integer.parseInt(dateGrid.getMonth()) + 1) : 1;
        int monthDay = 1;
        // 填充下个月的天
        for (int i = maxDay + indexWeek - 1; i < mData.size(); i++) {
            // Trailing cells run to the end of the 42 cells; continuing the example, indices 34 to
            // 41 get days 01 to 08 of the next month.
            mData.get(i).set(newYear + "", String.format("%02d", newMonth), String.format("%02d", monthDay++), false, 0).setData(null);
        }
        // Focus is turned off while the adapter refreshes and restored after.
        dateGridView.setFocusable(false);
        mAdapter.notifyDataSetChanged();
        dateGridView.setFocusable(true);
    }

    @Override
    protected void onDestroy() {
        // An open dialog is closed before the activity goes away, so its window is not left
        // attached to a destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }
}
