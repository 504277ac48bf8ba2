/*
 * Shows one card's prepayment top-up records for the last six months, one month at a time.
 * initView reads the card from the intent and wires the header, the empty-state view and the list
 * adapter. It then calls createMonth, which fills the month gallery and asks PrePayPageOperator
 * for each month's record count. When the counts arrive, a hint may point to the newest earlier
 * month that has records, listeners are attached and the current month is loaded. Each later
 * gallery selection, and any tap on the hint, goes through loadData, which fetches one month's
 * records and refreshes both adapters.
 */
package com.fenbetor.palmhospital.view.activies.page.prepay;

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
import com.fenbetor.palmhospital.bean.PrePayRecord;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.prescent.adapter.GalleryMonthAdapter;
import com.fenbetor.palmhospital.prescent.adapter.PrepaymentRecordAdapter;
import com.fenbetor.palmhospital.prescent.custom.ExceptionView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.PrePayPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PrePaymentRecordActivity extends BaseActivity {
    /**
     * Read from the intent extra "card" and passed to every PrePayPageOperator request.
     */
    private Card card;
    @AFWInjectView(id = R.id.gallery)
    private Gallery gallery;
    @AFWInjectView(id = R.id.no_prepayment_layout)
    private LinearLayout norepaymentLayout;
    private ExceptionView noRecordView;
    /**
     * Six entries, oldest first, so the last entry is the current month; each amount holds that
     * month's record count.
     */
    private List<DateGrid> monthList = new ArrayList<>();

    private GalleryMonthAdapter monthAdapter;
    @AFWInjectView(id = R.id.rlyt_recent)
    private RelativeLayout rlytRecent;
    @AFWInjectView(id = R.id.go_to_other_month)
    private TextView goToOtherMonth;

    @AFWInjectView(id = R.id.listview)
    private ListView listView;
    /**
     * Backing list shared with mAdapter; loadData clears and refills it in place rather than
     * replacing it.
     */
    private List<PrePayRecord> mData = new ArrayList<>();
    private PrepaymentRecordAdapter mAdapter;
    @AFWInjectView(id = R.id.layout_count)
    private LinearLayout layoutCount;
    @AFWInjectView(id = R.id.total_textview)
    private TextView totalTextview;

    @Override
    protected void initView() {

        card = (Card) getIntent().getSerializableExtra("card");
        showBodyView(BodyView.CONTENT_VIEW);
        addHeader(new HeaderViewBar(context, "预交金充值记录", R.drawable.back, 0, new CallBackInterface<View>() {

            @Override
            public void callBack(View parm) {
                onBackPressed();
            }
        }, null));
        noRecordView = new ExceptionView(norepaymentLayout, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                dequeAllRequest();
            }
        });
        // Overriding notifyDataSetChanged keeps the total label equal to the adapter count after
        // every data change.
        mAdapter=new PrepaymentRecordAdapter(context,mData){
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                totalTextview.setText(""+getCount());
            }
        };
        listView.setAdapter(mAdapter);
        // The hint stays hidden until the counts show that an earlier month has records.
        rlytRecent.setVisibility(View.GONE);
        //构造半年以内月份集合
        createMonth();

    }


    /**
     *  @功能:创建月份
     */
    private void createMonth() {
        String nowYear = DateUtil.getDateByFormat(new Date(), "yyyy");
        String month = DateUtil.getDateByFormat(new Date(), "MM");
        String nowMonth = DateUtil.getDateByFormat(new Date(), "MM");
        monthList.clear();
        Calendar startCalendar = Calendar.getInstance();
        // Starting six months back and adding one month before each entry gives the five previous
        // months plus the current one; run in March, the entries go from October through March.
        startCalendar.add(Calendar.MONTH, -6);
        for (int i = 0; i < 6; i++) {
            startCalendar.add(Calendar.MONTH, 1);
            String yearTemp = DateUtil.getDateByFormat(startCalendar.getTime(), "yyyy");
            String monthTemp = DateUtil.getDateByFormat(startCalendar.getTime(), "MM");
            // Only the month number is compared, but six consecutive months cannot repeat one, so
            // only the last entry is flagged.
            DateGrid date = new DateGrid<String>(yearTemp, monthTemp, "", monthTemp.equals(month), 0);
            monthList.add(date);
        }
        monthAdapter = new GalleryMonthAdapter(context, monthList);
        gallery.setAdapter(monthAdapter);
        gallery.setCallbackDuringFling(false);
        gallery.setSelection(monthList.size() - 1);
        // Listeners are attached only inside this callback, so no month is loaded before counts
        // exist; if the data is null, nothing is loaded and no listener is set.
        PrePayPageOperator.getHalfYearMonthData(context, card, new CallBackInterface<Map<String, Object>>() {
            @Override
            public void callBack(Map<String, Object> data) {
                showBodyView(BodyView.CONTENT_VIEW);
                if (data != null) {
                    for (DateGrid dateGrid : monthList) {
                        // The lookup key is the year string followed directly by the two-digit
                        // month string, with no separator.
                        String date = dateGrid.getYear() + dateGrid.getMonth();
                        if (data.containsKey(date)) {
                            // The value goes through its string form before parsing, so any
                            // non-integer value throws NumberFormatException.
                            dateGrid.setAmount(Integer.parseInt("" + data.get(date)));
                        }
                    }
                    monthAdapter.notifyDataSetChanged();

                    // Scans from the newest month: if the current month has records it stops with
                    // no hint; otherwise the newest earlier month with records is shown in the
                    // hint and its index is stored as the tag. With counts 0,0,3,0,0,0 the loop
                    // stops at index 2.
                    for (int i = monthList.size() - 1; i > -1; i--) {
                        if (monthList.get(i).getAmount() > 0) {
                            if (i == monthList.size() - 1) {
                                break;
                            } else {
                                rlytRecent.setVisibility(View.VISIBLE);
                                rlytRecent.setTag(i);
                                goToOtherMonth.setText(monthList.get(i).getMonth() + "月\n有" + monthList.get(i).getAmount() + "份记录");
                                break;
                            }
                        }
                    }

                    listener();
                    // Loaded directly because the earlier setSelection ran before any selection
                    // listener existed.
                    loadData(monthList.get(monthList.size() - 1));
                }
            }
        });
    }


    public void loadData(DateGrid dateGrid) {
        // Clearing first and cancelling pending requests keeps a late response for a previously
        // selected month from filling the list.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        HttpJsonFactory.cancleRequest(context);
        noRecordView.showEmpty();
        // Months whose count is below one show the empty state without a network request.
        if(dateGrid.getAmount()<1){
            noRecordView.showNoData(R.drawable.no_topup_record, "暂无充值记录");
            return;
        }
        String month = dateGrid.getMonth();
        // Dates are year, month and day strung together; the end day is the month's last day, for
        // example 30 for a 30-day month.
        int maxDay = DateUtil.getMaxMonthDay(dateGrid.getYear(), month);
        String startDate = dateGrid.getYear()  + dateGrid.getMonth() + "01";
        String endDate = dateGrid.getYear()  + dateGrid.getMonth() + maxDay;//构造结束日期
        PrePayPageOperator.getPrePayRecordList(context, card, startDate, endDate, new CallBackInterface<List<PrePayRecord>>() {
            @Override
            public void callBack(List<PrePayRecord> list) {
                mData.clear();
                mData.addAll(list);
                // The month's count is replaced by the fetched list size, so the gallery shows
                // what was actually returned.
                dateGrid.setAmount(mData.size());
                monthAdapter.notifyDataSetChanged();
                mAdapter.notifyDataSetChanged();
                if (mData.isEmpty()) {
                    noRecordView.showNoData(R.drawable.no_topup_record, "暂无充值记录");
                } else {
                    noRecordView.showContent();
                }
            }
        });
    }


    public void listener() {
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Once the hint has an index stored, any month selection hides it.
                if(!CharacterUtil.isNullOrEmpty(""+rlytRecent.getTag())){
                    rlytRecent.setVisibility(View.GONE);
                }
                loadData(monthList.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滑动到了最下面
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0)) {
                    layoutCount.setVisibility(View.VISIBLE);
                } else {
                    layoutCount.setVisibility(View.GONE);
                }
            }
        });
        rlytRecent.setOnTouchListener(new OnTouchListenerImp(rlytRecent, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                // Fast repeated taps are ignored; the stored index selects that month, and the
                // selection listener then calls loadData.
                if (!TouchFastUtil.isFastDoubleClick()) {
                    rlytRecent.setVisibility(View.INVISIBLE);
                    gallery.setSelection((int) view.getTag());
                }
            }
        }));

    }

}
