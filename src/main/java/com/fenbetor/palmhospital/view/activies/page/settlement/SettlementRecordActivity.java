/*
 * Lists a card's outpatient settlement records one month at a time, for the six months ending with
 * the current one. The months are built first and shown in a horizontal gallery. One request then
 * returns a record count per month, and only after it answers are the listeners attached and the
 * current month's records loaded. Selecting a month clears the list and requests records for that
 * month only if its count is above zero. When the current month has no records but an earlier one
 * does, a shortcut names the newest such month and jumps to it when tapped.
 */
package com.fenbetor.palmhospital.view.activies.page.settlement;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.DateGrid;
import com.fenbetor.palmhospital.bean.SettlementRecord;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.prescent.adapter.GalleryMonthAdapter;
import com.fenbetor.palmhospital.prescent.adapter.SettlementRecordAdapter;
import com.fenbetor.palmhospital.prescent.custom.ExceptionView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.SettlementPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 功能: 门诊结算-记录查询界面
 */
public class SettlementRecordActivity extends BaseActivity {

    /**
     * Taken from the "card" intent extra and sent with both the month-count request and each
     * record-list request.
     */
    private Card card;

    //-----------------------------------------------------------------------------------------
    //头部画廊月份选择相关控件
    private GalleryMonthAdapter monthAdapter;
    private List<DateGrid> monthList = new ArrayList<DateGrid>();
    @AFWInjectView(id = R.id.gallery)
    private Gallery gallery;
    @AFWInjectView(id = R.id.total_textview)
    private TextView totalTextview;
    @AFWInjectView(id = R.id.rlyt_recent)
    private RelativeLayout rlytRecent;
    @AFWInjectView(id = R.id.go_to_other_month)
    private TextView goToOtherMonth;

    //--------------------------------------------------------------------------------------
    //中间结算记录相关控件
    private SettlementRecordAdapter mAdapter;
    private List<SettlementRecord> mData = new ArrayList<SettlementRecord>();
    @AFWInjectView(id = R.id.listview)
    private ListView listView;
    @AFWInjectView(id = R.id.layout_count)
    private LinearLayout layoutCount;
    /*没有记录时显示的UI*/
    @AFWInjectView(id = R.id.no_prepayment_layout)
    private LinearLayout norepaymentLayout;
    private ExceptionView noRecordView;

    @Override
    protected void initView() {
        // The starting intent must supply the card as a Serializable under "card".
        card = (Card) getIntent().getSerializableExtra("card");
        showBodyView(BodyView.CONTENT_VIEW);
        addHeader(new HeaderViewBar(context,"就诊记录",R.drawable.back,0,new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                onBackPressed();
            }
        },null));

        // Tapping retry in the empty or error view calls dequeAllRequest.
        noRecordView = new ExceptionView(norepaymentLayout, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                dequeAllRequest();
            }
        });


        //初始化结算记录适配器
        mAdapter = new SettlementRecordAdapter(context,mData){
            // Every refresh of the list also rewrites the total label with the adapter's count, so
            // clearing the list resets it to 0.
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                totalTextview.setText("" + getCount());
            }
        };
        listView.setAdapter(mAdapter);
        // Kept hidden until the month counts show that an earlier month has records.
        rlytRecent.setVisibility(View.GONE);
        createMonth();
    }

    /*创建月份对象*/
    private void createMonth(){
        //年
        String year = DateUtil.getDateByFormat(new Date(), "yyyy");
        //当前月份
        String currMonth = DateUtil.getDateByFormat(new Date(), "MM");
        String month = DateUtil.getDateByFormat(new Date(), "MM");
        monthList.clear();
        Calendar calendar = Calendar.getInstance();
        //从六个月前开始
        calendar.add(Calendar.MONTH, -6);
        //遍历六个月份
        for (int i = 0; i < 6; i++) {
            // The calendar steps back six months and then moves forward one month before each
            // read. The list therefore holds month -5 through the current month; with current
            // month 03 it is 10, 11, 12, 01, 02, 03, with the year read from the calendar so it
            // rolls back too.
            calendar.add(Calendar.MONTH, 1);
            year = DateUtil.getDateByFormat(calendar.getTime(), "yyyy");
            month = DateUtil.getDateByFormat(calendar.getTime(), "MM");
            // Only month numbers are compared, but six consecutive months never repeat a number,
            // so only the last entry is flagged as current.
            DateGrid dg = new DateGrid<>(year,month,"", currMonth.equals(month), 0);
            monthList.add(dg);
        }

        //月份选择适配器
        monthAdapter = new GalleryMonthAdapter(context,monthList);
        gallery.setAdapter(monthAdapter);
        //设置为false,只在停止滚动时响应选中事件
        gallery.setCallbackDuringFling(false);
        //画廊选中最右边的月份
        gallery.setSelection(monthList.size() - 1);

        /*请求半年内是否有结算记录月份*/
        SettlementPageOperator.getHalfYearMonthData(context, card, new CallBackInterface<Map<String, Object>>() {
            @Override
            public void callBack(Map<String, Object> data) {
                // Content is shown whether or not data came back. With null data, no listener is
                // attached and no records are loaded.
                showBodyView(BodyView.CONTENT_VIEW);
                if (data != null) {
                    for (DateGrid dateGrid : monthList) {
                        // Keys are the four-digit year followed by the two-digit month, six
                        // characters in all.
                        String key = dateGrid.getYear() + dateGrid.getMonth();
                        if (data.containsKey(key)) {
                            // Each count is turned into a string and parsed, so a non-integer
                            // value throws here.
                            dateGrid.setAmount(Integer.parseInt("" + data.get(key)));
                        }
                    }
                    monthAdapter.notifyDataSetChanged();
                    // Walks from newest to oldest. If the current month itself has records, it
                    // stops without a shortcut. Otherwise the first month with records gets the
                    // shortcut, with its index as the tag. With amounts [0,2,0,0,0,0], index 1 is
                    // chosen and shown as that month with 2 records.
                    for (int i = monthList.size() - 1; i > -1; i--) {
                        if (monthList.get(i).getAmount() > 0 && i == monthList.size() - 1) {
                            break;
                        }
                        if (monthList.get(i).getAmount() > 0) {
                            rlytRecent.setVisibility(View.VISIBLE);
                            rlytRecent.setTag(i);
                            goToOtherMonth.setText(monthList.get(i).getMonth() + "月\n" + "有" + monthList.get(i).getAmount() + "份记录");
                            break;
                        }
                    }
                    listener();
                    // Loads the newest month explicitly, since the earlier setSelection ran before
                    // any listener existed.
                    loadData(monthList.get(monthList.size() - 1));
                }
            }
        });
    }

    /*加载对应月份数据*/
    public void loadData(DateGrid grid) {
        // The old month's rows are cleared at once, and the total drops to 0 through the adapter
        // override, before the new request starts.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        // Requests still pending for this context are cancelled before a new month is requested.
        HttpJsonFactory.cancleRequest(context);
        noRecordView.showEmpty();
        // Months whose count is below 1 skip the network and show the empty view directly.
        if (grid.getAmount() < 1) {
            noRecordView.showNoData(R.drawable.no_settlement, "暂无就诊记录");
        } else {
            // Builds the range from the 1st to the last day as yyyyMMdd. For month 02 with a
            // maxDay of 28, the range runs from that year's 0201 to 0228. Since maxDay is at least
            // 28, the day part is always two digits.
            int maxDay = DateUtil.getMaxMonthDay(grid.getYear(), grid.getMonth());
            String startDate = grid.getYear() + grid.getMonth() + "01";
            String endDate = grid.getYear() + grid.getMonth() + maxDay;

            SettlementPageOperator.getSettlementRecordList(context, card, startDate, endDate, new CallBackInterface<List<SettlementRecord>>() {
                @Override
                public void callBack(List<SettlementRecord> list) {
                    mData.clear();
                    // The callback expects a non-null list; the empty state is chosen from the
                    // refreshed data, not from the month count.
                    mData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    if (mData.isEmpty()) {
                        noRecordView.showNoData(R.drawable.no_settlement, "暂无就诊记录");
                    } else {
                        noRecordView.showContent();
                    }
                }
            });
        }
    }

    /*监听器*/
    public void listener() {
        /*月份滑动监听器*/
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The shortcut is hidden on a selection once it has been given a month index,
                // including when the user selects by swiping.
                if (!CharacterUtil.isNullOrEmpty("" + rlytRecent.getTag())) {
                    rlytRecent.setVisibility(View.GONE);
                }
                loadData(monthList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*滑动监听器*/
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滑动到列表底部时显示总数
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    layoutCount.setVisibility(View.VISIBLE);
                } else {
                    layoutCount.setVisibility(View.GONE);
                }
            }
        });

        //有记录的时间
        rlytRecent.setOnTouchListener(new OnTouchListenerImp(rlytRecent, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                // Fast repeated taps are ignored. The stored index moves the gallery to that
                // month, and the gallery's selection listener then loads it.
                if (!TouchFastUtil.isFastDoubleClick())
                    gallery.setSelection((int) view.getTag());
            }
        }));
    }


}
