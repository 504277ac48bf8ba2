/*
 * Shows a patient's medical images as a month-by-month calendar. A gallery holds the current month
 * and the five before it. On opening, one request fetches image counts per month and writes them
 * into the month entries and their views; if the current month has none, a shortcut offers the
 * latest earlier month that has images. Selecting a month rebuilds a fixed 42-cell day grid for
 * it, then requests its reports and files each one into the cell with the matching date. Tapping a
 * cell opens the report viewer directly or, when there are several reports, through a choice
 * dialog.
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
 * 医疗影像的主界面
 */
public class MedicalImageActivity extends BaseActivity{

    @AFWInjectView(id =R.id.monthGallery)
    private GalleyScrollView monthGallery;
    /**
     * The six gallery months, oldest first with the current month last; each entry's amount holds
     * its image count once the counts arrive.
     */
    private List<DateGrid> monthData = new ArrayList<>();
    /**
     * One inflated gallery view per monthData entry at the same index; the click handlers map a
     * view back to its month through that index.
     */
    private List<View> monthListView = new ArrayList<>();
    @AFWInjectView(id = R.id.dateGridView)
    private MesureGridView dateGridView;
    @AFWInjectView(id = R.id.dateLayout)
    private RelativeLayout dateLayout;

    @AFWInjectView(id = R.id.go_to_other_month)
    private TextView goToOtherMonth;
    @AFWInjectView(id = R.id.rlyt_recent)
    private RelativeLayout rlytRecent;
    @AFWInjectView(id = R.id.no_medical_layout)
    private LinearLayout noMedicalLayout;
    private ExceptionView noMedicalView;
    /**
     * At most one report-choice dialog is referenced here; an open one is dismissed before a new
     * one is shown and when the activity is destroyed.
     */
    private Dialog dialog;
    /**
     * Built over mData; every change to the day cells is followed by notifyDataSetChanged on this
     * adapter.
     */
    private ReportAdapter mAdapter;

    /**
     * 存放日期
     * */
    private List<DateGrid<Report>> mData = new ArrayList<>();
    /**
     * Set only when the count request returns a non-null map; until then loadMonthData returns
     * without requesting anything.
     */
    private boolean hasLoadOver = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it already holds true during the base class's creation
        // steps.
        needShowCardStatusTip = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records an analytics event each time the screen comes to the foreground.
        MobclickAgent.onEvent(context, "EnterImage");
    }

    @Override
    protected void initView() {
        addHeader(new HeaderViewBar(context, receiveTitle, R.drawable.back, R.drawable.time_list, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                onBackPressed();
            }
        }, new CallBackInterface<View>() {
            @Override
            public void callBack(View button) {
                // Hands the month list, with any counts already loaded, to the list screen; the
                // Serializable cast relies on the list and its DateGrid entries being
                // serializable.
                Intent intent = new Intent();
                intent.setClass(context, ReportListActivity.class);
                intent.putExtra("monthData", (Serializable) monthData);
                intent.putExtra("receiveTitle",receiveTitle);
                intent.putExtra("type","medical");
                IntentUtil.startActivity(context, intent, null);
            }
        }));
        noMedicalView = new ExceptionView(noMedicalLayout, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                dequeAllRequest();
            }
        });
        // Sizes the calendar area for six rows of square cells: the width less 6 dp is split into
        // seven columns, six of them give the height, plus 5 dp; e.g. at 1080 px with 6 dp = 18 px
        // and 5 dp = 15 px, 1062 / 7 = 151 (integer division), 151 * 6 = 906, plus 15 gives 921
        // px.
        int width = DensityUtil.getDisplayPoint(context).x;
        int dateWidth = width - DensityUtil.dip2px(context, 6);
        dateWidth = dateWidth / 7 * 6 + DensityUtil.dip2px(context, 5);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) dateLayout.getLayoutParams();
        rl.height = dateWidth;
        dateLayout.setLayoutParams(rl);

        mAdapter = new ReportAdapter(context, mData);
        dateGridView.setAdapter(mAdapter);
        // The shortcut to an earlier month stays hidden until the counts show it is needed.
        rlytRecent.setVisibility(View.GONE);
        // Must run after the adapter is created, since createMonth fills mData and notifies
        // mAdapter.
        createMonth();

        // Counts are requested only when the card status tip view exists and is hidden; otherwise
        // content is shown with every month count left at 0.
        if (cardStatusTipView != null && cardStatusTipView.getVisibility() == View.GONE) {
            loadYearMonthData();
        } else {
            showBodyView(BodyView.CONTENT_VIEW);
        }

    }


    /**
     * 加载各月影像数
     */

    private void loadYearMonthData(){
        // The count map is keyed by the year string followed by the two-digit month string, as
        // DateGrid holds them; each value is parsed from its string form, and months missing from
        // the map keep amount 0.
        ReportPageOperator.getMedicalLastReport(context, new CallBackInterface<Map<String, Object>>() {
            @Override
            public void callBack(Map<String, Object> data) {
                showBodyView(BodyView.CONTENT_VIEW);
                if (data!=null){
                    for(DateGrid item:monthData){
                        String keys = item.getYear()+item.getMonth();
                        if (data.containsKey(keys))
                            item.setAmount(Integer.parseInt("" + data.get(keys)));
                    }
                    // Searches for the most recent earlier month with images only when the last
                    // (current) month has none: if the last amount is positive the condition fails
                    // at once. With amounts [0,2,0,5,0,0], i goes 5, 4, 3 and stops at 3, tagging
                    // the shortcut with 3 and showing 5 images.
                    for(int i=monthData.size()-1;i>-1&&(monthData.get(i).getAmount()<=0||i!=monthData.size()-1);i--){
                        if (monthData.get(i).getAmount()>0){
                            rlytRecent.setVisibility(View.VISIBLE);
                            rlytRecent.setTag(i);
                            goToOtherMonth.setText(monthData.get(i).getMonth()+"月\n有"+monthData.get(i).getAmount()+"份影像");
                            break;
                        }
                    }
                    // Only a non-null map unlocks per-month loading; on null the gallery is still
                    // refreshed but loadMonthData stays blocked.
                    hasLoadOver =true;
                    flushMonth();
                }else{
                    flushMonth();
                }
            }
        });
    }

    /**
     * 加载某一月的数据
     */
    public void loadMonthData(DateGrid monthItem){
        // Ignored until the month counts have loaded.
        if (!hasLoadOver)return;
        rlytRecent.setVisibility(View.GONE);
        int maxDay = DateUtil.getMaxMonthDay(monthItem.getYear(), monthItem.getMonth());
        // Requests the whole month with yyyyMMdd bounds from day 01 to the last day, e.g. a 29-day
        // month 02 gives the year followed by 0201 and 0229; maxDay needs no padding since it is
        // at least 28.
        String begin = monthItem.getYear()+monthItem.getMonth()+"01";
        String end = monthItem.getYear()+monthItem.getMonth()+maxDay;
        ReportPageOperator.getMedicalImageList(context, begin, end, true, new CallBackInterface<List<Report>>() {
            @Override
            public void callBack(List<Report> data) {
                if(data.isEmpty()){
                    noMedicalView.showNoData(R.drawable.no_medical_image,"暂无医疗影像");
                }else{
                    noMedicalView.showContent();
                }
                // Each report is added to every cell whose date equals its check date as formatted
                // by dateNoFormat, and reports matching no cell are dropped. Results are appended,
                // so callers reset the cells with resetDayData first.
                for(Report item:data){
                    String dateString = DateUtil.dateNoFormat(item.getImageCheckDate());
                    for(DateGrid<Report> dateItem:mData){
                        if(dateItem.getDate().equals(dateString)){
                            dateItem.getData().add(item);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 只做监听事件
     */
    private void listener(){
        // Wires the shortcut, gallery and grid click handlers; createMonth calls this only after a
        // 500 ms delay.
        rlytRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the monthData index stored by loadYearMonthData, so selecting it
                // jumps the gallery to that month.
                monthGallery.setSelectItem((int)v.getTag());
            }
        });
        monthGallery.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // monthListView and monthData share indexes, so the clicked view's index picks its
                // month.
                int postion = monthListView.indexOf(v);
                // The grid is rebuilt for the chosen month first, clearing the previous month's
                // reports; a month whose count is below 1 shows the empty view without any
                // request.
                resetDayData(monthData.get(postion));
                if(monthData.get(postion).getAmount()<1) {
                    noMedicalView.showNoData(R.drawable.no_medical_image,"暂无医疗影像");
                }else{
                    noMedicalView.showContent();
                    loadMonthData(monthData.get(postion));
                }

            }
        });

        // 日期格子的点击监听
        dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells with no list or an empty one do nothing when tapped.
                final DateGrid<Report> dateGrid = mData.get(position);
                if(dateGrid.getData()==null||dateGrid.getData().isEmpty())return;
                // A single report opens the viewer directly at position "0"; in both branches the
                // position travels as a string.
                if(dateGrid.getData().size() == 1){
                    Intent intent = new Intent();
                    intent.setClass(context,ReportShowActivity.class);
                    intent.putExtra("dateGrid",dateGrid);
                    intent.putExtra("receiveTitle",receiveTitle);
                    intent.putExtra("position","0");
                    IntentUtil.startActivity(context, intent, null);
                    return;}
                // For several reports, a dialog lists them and the chosen index is forwarded as
                // the position within the same dateGrid.
                View item = LayoutInflater.from(context).inflate(R.layout.popwindow_listview, null);
                TextView title = (TextView)item.findViewById(R.id.pop_title);
                title.setText("您本日共有"+dateGrid.getData().size()+"份报告,请选择:");
                ListView listview = (ListView)item.findViewById(R.id.pull_refresh_list);
                ReportSelectAdapter mAdapter = new ReportSelectAdapter(context,dateGrid.getData()) {
                    @Override
                    public void itemClick(List<Report> mData, int position) {
                        if(dialog!=null){
                            dialog.dismiss();
                            dialog = null;
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, ReportShowActivity.class);
                        intent.putExtra("dateGrid",dateGrid);
                        intent.putExtra("receiveTitle",receiveTitle);
                        intent.putExtra("position","" + position);
                        IntentUtil.startActivity(MedicalImageActivity.this, intent, null);
                    }
                };
                listview.setAdapter(mAdapter);
                // Any earlier dialog is closed first so the field refers to only the one being
                // shown.
                if(dialog!=null){
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = new Dialog(context,R.style.TransparentMyDialog);
                dialog.setContentView(item);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();

            }
        });
    }
    /**
     * 创造月份
     */
    private void createMonth(){
        // Steps the calendar back six months and then forward one per pass, giving the five
        // previous months and the current one; e.g. if the current month is 03, the entries are
        // 10, 11 and 12 of the year before, then 01, 02, 03.
        monthGallery.setAlpha(0.3f);
        String nowYear = DateUtil.getDateByFormat(new Date(), "yyyy");
        String nowMonth = DateUtil.getDateByFormat(new Date(), "MM");
        String nowDay = DateUtil.getDateByFormat(new Date(), "MM");
        monthData.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH,-6);
        for (int i = 0; i < 6; i++) {
            calendar.add(Calendar.MONTH,1);
            String yearTemp = DateUtil.getDateByFormat(calendar.getTime(),"yyyy");
            String monthTemp = DateUtil.getDateByFormat(calendar.getTime(),"MM");
            // Only the month number is compared; among six consecutive months just the last one
            // matches.
            DateGrid dateGrid = new DateGrid<Report>(yearTemp, monthTemp, "",nowMonth.equals(monthTemp), 0);
            monthData.add(dateGrid);
        }
        monthListView.clear();
        for (int i = 0; i < monthData.size(); i++) {
            DateGrid dateGrid = monthData.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.gallery_amount_item,null);
            TextView yearTxt = (TextView)view.findViewById(R.id.year);
            TextView monthTxt = (TextView)view.findViewById(R.id.month);
            TextView amountTxt = (TextView)view.findViewById(R.id.amount);
            TextView typeTxt = (TextView)view.findViewById(R.id.type_txt);
            yearTxt.setText(dateGrid.getYear() + "年");
            monthTxt.setText(dateGrid.getMonth());
            amountTxt.setText(dateGrid.getAmount() + "份");
            typeTxt.setText("报告");
            monthListView.add(view);
        }
        monthGallery.addViewToScrollView(monthListView);
        mData.clear();
        // 42 cells cover six weeks of seven days, enough for any month: at most six leading days
        // plus 31 days fill 37 cells.
        for(int i = 0 ; i <42;i++){
            mData.add(new DateGrid<Report>(i+""));
        }

        mAdapter.notifyDataSetChanged();
        // Selects the current month, which is the last entry.
        monthGallery.setSelectItem(monthListView.size()-1);
        Handler handler = new Handler();
        // Click handlers are attached only after 500 ms; until then gallery, shortcut and grid
        // taps do nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener();
                    }
                });
            }
        },500);
    }
    /**
     * 刷新各月的病历数
     */
    public void flushMonth(){

        // Rewrites the year, month and count text of each gallery view from the monthData entry at
        // the same index, then selects the current month again.
        for (int i = 0; i < monthListView.size(); i++) {
            DateGrid dateGrid = monthData.get(i);
            View view = monthListView.get(i);
            TextView yearTxt = (TextView)view.findViewById(R.id.year);
            TextView monthTxt = (TextView)view.findViewById(R.id.month);
            TextView amountTxt = (TextView)view.findViewById(R.id.amount);
            yearTxt.setText(dateGrid.getYear() + "年");
            monthTxt.setText(dateGrid.getMonth());
            amountTxt.setText(dateGrid.getAmount() + "份");
        }
        monthGallery.setSelectItem(monthListView.size()-1);
    }


    /**
     * 重置天数据
     */
    public void resetDayData(DateGrid dateGrid){

        // week is the column of the month's first day, counted from 1 as DateUtil returns it; the
        // first week - 1 cells take the previous month's last days.
        int week = DateUtil.getDayOfWeek(dateGrid.getYear(),dateGrid.getMonth(),"01");
        // The previous month wraps month 01 to 12 of the year before.
        int befYear = (Integer.parseInt(dateGrid.getMonth())-1)>0?Integer.parseInt(dateGrid.getYear()):(Integer.parseInt(dateGrid.getYear())-1);
        int befMonth =(Integer.parseInt(dateGrid.getMonth())-1)>0?Integer.parseInt(dateGrid.getMonth())-1:12;
        int maxDay = DateUtil.getLastDayOfLastMonth(Integer.parseInt(dateGrid.getYear()),Integer.parseInt(dateGrid.getMonth()));
        // First leading day number: with week 4 and a 30-day previous month, 30 - 3 + 1 = 28, so
        // cells 0 to 2 get 28, 29 and 30.
        int lastMonthLastDay = maxDay-(week-1)+1;
        for(int i = 0 ; i<week-1;i++){
            DateGrid<Report> lastMonthTemp = mData.get(i);
            // Every cell is reset to count 0 with a null report list; the in-month flag is false
            // for neighbouring months and true for the selected one.
            lastMonthTemp.set(befYear+"", String.format("%02d",befMonth), String.format("%02d",lastMonthLastDay+i),false,0).setData(null);
        }
        // maxDay is reused, now holding the selected month's own length; its days occupy cells
        // from week - 1 onward.
        maxDay = DateUtil.getMaxMonthDay(dateGrid.getYear(),dateGrid.getMonth());
        for (int i = 0; i < maxDay ; i++) {
            DateGrid<Report> nowMonthTemp = mData.get(i+week-1);
            nowMonthTemp.set(dateGrid.getYear(),dateGrid.getMonth(),String.format("%02d",i+1),true,0).setData(null);
        }
        // The next month wraps 12 to 01 of the following year; the variables befYear and befMonth
        // are reused for it.
        befYear = (Integer.parseInt(dateGrid.getMonth())+1)<=12?Integer.parseInt(dateGrid.getYear()):(Integer.parseInt(dateGrid.getYear())+1);
        befMonth =(Integer.parseInt(dateGrid.getMonth())+1)<=12?Integer.parseInt(dateGrid.getMonth())+1:1;
        int beginDay = 1;
        // Remaining cells take the next month's days from 01: with week 7 and 31 days, cells 37 to
        // 41 get 01 to 05.
        for (int i = week-1+maxDay ; i < mData.size() ; i++) {
            DateGrid<Report> nextMonthTemp = mData.get(i);
            nextMonthTemp.set(befYear+"", String.format("%02d",befMonth), String.format("%02d",beginDay++),false,0).setData(null);
        }
        dateGridView.setFocusable(false);
        mAdapter.notifyDataSetChanged();
        dateGridView.setFocusable(true);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so its window is not left attached to a finished activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }
}
