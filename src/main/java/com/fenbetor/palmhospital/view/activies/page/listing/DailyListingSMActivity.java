/*
 * Shows a patient's visit and billing records from roughly the last half year, for the default
 * card at the current hospital. initView fills the header with card and hospital details. When the
 * card status tip is hidden, loadHalfYearRecord fetches the prepay and insurance balances and a
 * map of records keyed by date. The sorted dates feed a date popup, and picking a date calls
 * loadDateData. That method queues one request per record through addRequest and starts them with
 * dequeAllRequest. Each result lands in listingHeadListMap, and createDataView rebuilds the list
 * after requestFinishCallBack. For the inpatient category, a header button switches to a summary
 * mode that shows only the latest date's first record.
 */
package com.fenbetor.palmhospital.view.activies.page.listing;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IDentityUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DailyListingBase;
import com.fenbetor.palmhospital.bean.DailyListingSM;
import com.fenbetor.palmhospital.bean.DailyListingSMMenZhen;
import com.fenbetor.palmhospital.bean.DailyListingZhuYuan;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.InSureInfo;
import com.fenbetor.palmhospital.bean.PatientBaseInfo;
import com.fenbetor.palmhospital.prescent.custom.DatePopupWindow;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.custom.WaveView;
import com.fenbetor.palmhospital.prescent.custom.dailylisting.DailyListingViewSM;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.prescent.operator.DailyListingPageOperator;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyListingSMActivity extends BaseActivity {

    @AFWInjectView(id = R.id.daylist_header)
    private WaveView daylistHeader;
    @AFWInjectView(id = R.id.head_icon)
    private ImageView headIcon;
    @AFWInjectView(id = R.id.user_name_txt)
    private TextView userNameTxt;
    @AFWInjectView(id = R.id.card_no_txt)
    private TextView cardNoTxt;
    @AFWInjectView(id = R.id.hospital_name_txt)
    private TextView hospitalNameTxt;
    @AFWInjectView(id = R.id.yu_jiao_jin_money_txt)
    private TextView yuJiaoJinMoneyTxt;
    @AFWInjectView(id = R.id.yi_bao_money_txt)
    private TextView yiBaoMoneyTxt;
    @AFWInjectView(id = R.id.yb_layout)
    private LinearLayout ybLayout;
    private LinearLayout childview;
    private HeaderViewBar headerViewBar;
    private String categoryTag;
    private TextView dateTxt;
    private View rili;
    private String currentSelectTime;
    private DatePopupWindow mDatePop;
    @AFWInjectView(id = R.id.space_view)
    private LinearLayout spaceView;
    @AFWInjectView(id = R.id.time_frame_txt)
    private TextView timeFrameTxt;

    //    保存所有就诊记录
    private Map<String, List<DailyListingSM>> yearMonthDataHead = new HashMap<>();
    /**
     * Holds the keys of yearMonthDataHead in ascending string order. The last element is treated
     * as the latest date, and the popup's selected-day index is read against this same order.
     */
    private List<String> dailyListingDateList = new ArrayList<>();
    /**
     * Written by the request callbacks and read by createDataView. HashMap iteration means records
     * are not rendered in any guaranteed order.
     */
    private Map<DailyListingSM, List<DailyListingBase>> listingHeadListMap = new HashMap<>();
    /**
     * True while summary mode is on. It changes the category sent by loadZhuYuan and is passed to
     * each DailyListingViewSM to change how it renders.
     */
    private boolean isHz = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true when the base class's creation
        // code runs.
        needShowCardStatusTip = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Must come from the launching intent. It decides whether the summary toggle is added and
        // is sent with every record request.
        categoryTag = getIntent().getStringExtra("categoryTag");
        headerViewBar = new HeaderViewBar(context);
        headerViewBar.setTitleTxt(receiveTitle);

        headerViewBar.addLeftView(HeaderViewBar.ViewType.image, R.drawable.back, "", new CallBackInterface<View>() {
            @Override
            public void callBack(View value) {
                DailyListingSMActivity.this.onBackPressed();
            }
        });

        isHz = false;
        // Only the inpatient category gets the summary toggle in the header.
        if (categoryTag.equals(HomeActivity.CATEGORY_ZY)) {
            headerViewBar.addRightView(HeaderViewBar.ViewType.image, R.drawable.daily_hz, "", new CallBackInterface<View>() {
                @Override
                public void callBack(View value) {
                    isHz = !isHz;
                    // Turning summary on hides the calendar, balance row and wave header. The
                    // time-range text is cleared here and filled in by loadDate.
                    if (isHz) {
                        headerViewBar.setRightIcon(0, R.drawable.daily_list);
                        rili.setVisibility(View.GONE);
                        timeFrameTxt.setVisibility(View.VISIBLE);
                        timeFrameTxt.setText("");
                        ybLayout.setVisibility(View.GONE);
                        daylistHeader.setVisibility(View.GONE);
                        loadDate();
                    } else {
                        headerViewBar.setRightIcon(0, R.drawable.daily_hz);
                        daylistHeader.setVisibility(View.VISIBLE);
                        rili.setVisibility(View.VISIBLE);
                        timeFrameTxt.setVisibility(View.GONE);
                        ybLayout.setVisibility(View.VISIBLE);
                        // Turning summary off redraws the last chosen date only once records have
                        // loaded. Before the first load, currentSelectTime is still null and there
                        // is nothing to redraw.
                        if (dailyListingDateList.size() > 0 && currentSelectTime != null) {
                            loadDateData(currentSelectTime);
                        }
                    }
                }
            });
        }

        addHeader(headerViewBar);
        childview = (LinearLayout) findViewById(R.id.childview);
        rili = findViewById(R.id.rili);
        dateTxt = (TextView) findViewById(R.id.date_txt);

        yiBaoMoneyTxt.setText("获取中..");
        yuJiaoJinMoneyTxt.setText("获取中..");

        Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
        if (hospital != null) {
            hospitalNameTxt.setText(hospital.getHospitalName());
        } else {
            hospitalNameTxt.setText("");
        }

        DefaultCard card = CardManager.getInstance().getDefaultCard();
        if (card != null) {
            cardNoTxt.setText(card.getCardNo());
            userNameTxt.setText(card.getName());

            // The sex is derived from the ID card number. Any result other than "女" falls back to
            // the male avatar.
            if ("女".equals(IDentityUtil.getSexFromIDcard(card.getIdCard()))) {
                headIcon.setImageResource(R.drawable.women);
            } else {
                headIcon.setImageResource(R.drawable.man);
            }

        } else {
            cardNoTxt.setText("");
            userNameTxt.setText("");
        }
        listener();
        // Records load only when the card status tip exists and is hidden. In every other case the
        // empty-state view is shown and no request is made.
        if (cardStatusTipView != null && cardStatusTipView.getVisibility() == View.GONE) {
            loadHalfYearRecord();
        } else {

            showNOData(R.drawable.no_daily_listing, "");
        }
    }

    private void listener() {
        rili.setOnTouchListener(new OnTouchListenerImp(rili, new CallBackInterface<View>() {
            @Override
            public void callBack(View value) {
                // The calendar is disabled while the popup is open and re-enabled by the popup's
                // dismiss callback. mDatePop exists only after the record request has returned
                // with data.
                if (!TouchFastUtil.isFastDoubleClick()) {
                    rili.setEnabled(false);
                    mDatePop.showPop(getHeader());
                }
            }
        }));
    }

    private
    void loadHalfYearRecord() {
        showLoadDialog();

        DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();

        if (defaultCard != null) {
            // The prepay balance request runs independently of the record request below, so either
            // may finish first.
            CardPageOperator.getCardBaseInfo(context, defaultCard.getCardNo(), defaultCard.getCardtype(), defaultCard.getName(), false, new CallBackInterface<PatientBaseInfo>() {
                @Override
                public void callBack(PatientBaseInfo patientBaseInfo) {
                    if (patientBaseInfo != null) {
                        // "%.02f" keeps two decimals, so "12.5" becomes "￥12.50"; a null or
                        // non-numeric prepay counts as a failure.
                        try {
                            yuJiaoJinMoneyTxt.setText(String.format("￥%.02f", Float.parseFloat(patientBaseInfo.getPrepay())));
                        } catch (Exception e) {
                            yuJiaoJinMoneyTxt.setText("获取失败");
                        }
                    } else {
                        yuJiaoJinMoneyTxt.setText("获取失败");
                    }
                }
            });


            // Only social-security cards query the insurance account; every other card type shows
            // ￥0.00 without a request.
            if (!defaultCard.getCardtype().equals(CardManager.SSCARD)) {
                yiBaoMoneyTxt.setText("￥0.00");
            } else {

                Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
                // With no current hospital, a null area code is passed.
                CardPageOperator.getSscardInSuredInfo(context, defaultCard.getCardNo(), hospital != null ? hospital.getAreaCode() : null, defaultCard.getName(), false, new CallBackInterface<InSureInfo>() {
                    @Override
                    public void callBack(InSureInfo inSureInfo) {
                        if (inSureInfo != null) {
                            try {
                                yiBaoMoneyTxt.setText(String.format("￥%.02f", Float.parseFloat(inSureInfo.getPersonAccount())));
                            } catch (Exception e) {
                                yiBaoMoneyTxt.setText("获取失败");
                            }
                        } else {
                            yiBaoMoneyTxt.setText("获取失败");
                        }
                    }
                });


            }
        }

        DailyListingPageOperator.getHalfYearRecordSM(context, categoryTag, new CallBackInterface<Map<String, List<DailyListingSM>>>() {
            @Override
            public void callBack(Map<String, List<DailyListingSM>> stringListMap) {
                // Clearing first makes the map hold exactly the latest response rather than
                // merging it with older data.
                yearMonthDataHead.clear();
                yearMonthDataHead.putAll(stringListMap);

                if (yearMonthDataHead.isEmpty()) {
                    showNOData(R.drawable.no_daily_listing, "");
                    hideLoadDialog();
                } else {
                    showBodyView(BodyView.CONTENT_VIEW);

                    // Height is the screen height minus 50dp minus the status bar. For example,
                    // 1920 px minus 150 px (50dp at 3x density) minus 72 px gives 1698 px.
                    int height = DensityUtil.getDisplayPoint(context).y
                            - DensityUtil.dip2px(context, 50)
                            - DensityUtil.getStatusHeight(context);

                    RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
                    ll.height = height;
                    ll.width = DensityUtil.getDisplayPoint(context).x;
                    spaceView.setLayoutParams(ll);


                    //获取所有就诊记录的日期
                    Set<String> keys = yearMonthDataHead.keySet();
                    dailyListingDateList.addAll(keys);

                    // Plain string comparison gives date order only if every key has the same
                    // fixed-width layout.
                    Collections.sort(dailyListingDateList, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            return o1.compareTo(o2);
                        }
                    });

                    // The popup gets the sorted dates. Its dismiss callback re-enables the
                    // calendar, and the overridden setTitleData adds the Chinese weekday to the
                    // visible date.
                    mDatePop = new DatePopupWindow(context, dailyListingDateList, new CallBackInterface<Boolean>() {
                        @Override
                        public void callBack(Boolean value) {
                            rili.setEnabled(true);
                        }
                    }) {
                        @Override
                        public void setTitleData(String date) {
                            super.setTitleData(date);
                            dateTxt.setText(date + " " + DateUtil.getChinaDayOfWeek(date));
                        }
                    };

                    mDatePop.onSelectItem(new CallBackInterface<String>() {
                        @Override
                        public void callBack(String s) {
                            // getSelectDay is used as an index into dailyListingDateList, so the
                            // popup and this list must keep the same order.
                            loadDateData(dailyListingDateList.get(mDatePop.getSelectDay()));
                        }
                    });


                    if (dailyListingDateList.size() > 0) {
                        // On first load, the latest date is displayed.
                        loadDateData(dailyListingDateList.get(dailyListingDateList.size() - 1));
                    }
                }

            }
        });
    }


    /**
     * 加载最近日期的第一条住院记录
     */
    public void loadDate() {
        cancleAllCancle();

        childview.removeAllViews();
        listingHeadListMap.clear();

        if (!dailyListingDateList.isEmpty()) {
            // Summary mode takes only the latest date and treats its first record as an inpatient
            // stay.
            List<DailyListingSM> list = yearMonthDataHead.get(dailyListingDateList.get(dailyListingDateList.size() - 1));


            if (!list.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(list.get(0).getOriginJson());
                    // Admission (rydate) and discharge (cydate) are read from the record's raw
                    // JSON, reformatted from yyyyMMdd to yyyy.MM.dd and joined with "～". If
                    // parsing fails, the text stays empty.
                    timeFrameTxt.setText(DateUtil.dateFormat2Format((DateUtil.dateNoFormat(jsonObject.optString("rydate"))), "yyyyMMdd", "yyyy.MM.dd")
                            + "～" +
                            DateUtil.dateFormat2Format((DateUtil.dateNoFormat(jsonObject.optString("cydate"))), "yyyyMMdd", "yyyy.MM.dd"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Because isHz is true here, the request goes out with the category suffixed by
                // "hz".
                loadZhuYuan(list.get(0));

                // Starts the queued request. Its result is drawn once requestFinishCallBack runs.
                dequeAllRequest(true);
            } else {
                showToast("暂无数据");
            }
        } else {
            showToast("暂无数据");
        }


    }


    /**
     * 加载某天就诊记录
     *
     * @param date 日期
     */
    public void loadDateData(String date) {
        // The date is remembered so that leaving summary mode can redraw it.
        currentSelectTime = date;
        childview.removeAllViews();
        listingHeadListMap.clear();

        // The date must be a key of yearMonthDataHead. Callers pass either a value from
        // dailyListingDateList or the remembered currentSelectTime.
        List<DailyListingSM> list = yearMonthDataHead.get(date);

        for (DailyListingSM dailyListingSM : list) {
            // Records of type "outpatient" load as outpatient; every other type loads as an
            // inpatient stay.
            if (dailyListingSM.getType().equals("outpatient")) {
                loadMenZhen(dailyListingSM);
            } else {
                loadZhuYuan(dailyListingSM);
            }
        }
        dequeAllRequest(true);
    }

    /**
     * 加载门诊
     */
    public void loadMenZhen(final DailyListingSM dailyListingSM) {
        // addRequest only queues the call. The callback stores the returned list under this
        // record, replacing any earlier list for the same record.
        addRequest(DailyListingPageOperator.getMenZhenSMRecord(context, dailyListingSM, new CallBackInterface<List<DailyListingSMMenZhen>>() {
            @Override
            public void callBack(List<DailyListingSMMenZhen> dailyListingMenZhens) {

                List<DailyListingBase> list = new ArrayList<>();
                list.addAll(dailyListingMenZhens);
                listingHeadListMap.put(dailyListingSM, list);
            }
        }));


    }


    /**
     * 加载住院
     */
    public void loadZhuYuan(final DailyListingSM dailyListingSM) {
        // In summary mode the category gets an "hz" suffix, so the same record is requested as a
        // summary.
        addRequest(DailyListingPageOperator.getZhuYuanRecordSM(context, isHz ? categoryTag + "hz" : categoryTag, dailyListingSM, new CallBackInterface<List<DailyListingZhuYuan>>() {
            @Override
            public void callBack(List<DailyListingZhuYuan> dailyListingZhuYuans) {

                List<DailyListingBase> list = new ArrayList<>();
                list.addAll(dailyListingZhuYuans);
                listingHeadListMap.put(dailyListingSM, list);
            }
        }));
    }

    @Override
    public void requestFinishCallBack() {
        super.requestFinishCallBack();
        // Building the views is deferred by 20 ms instead of running inside the finish callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                createDataView();
            }
        }, 20);
    }

    public void createDataView() {
        // The list is rebuilt from scratch each time, with one DailyListingViewSM per record, each
        // stretched to the full width.
        childview.removeAllViews();
        Set<DailyListingSM> keys = listingHeadListMap.keySet();
        for (DailyListingSM dailyListingSM : keys) {
            DailyListingViewSM dailyListingView = new DailyListingViewSM(context, dailyListingSM, listingHeadListMap.get(dailyListingSM), isHz);
            childview.addView(dailyListingView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // The content view is shown even when the map is empty, in which case the list is blank.
        showBodyView(BodyView.CONTENT_VIEW);
    }
}
