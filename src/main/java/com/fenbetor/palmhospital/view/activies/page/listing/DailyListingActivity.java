/*
 * Shows a day-by-day billing breakdown for the default card at the current hospital. initView
 * fills in the hospital, card holder and avatar, and sizes a spacer to the window height. It shows
 * the no-data view unless cardStatusTipView exists and is GONE, in which case it calls
 * loadHalfYearRecord. That method starts separate balance lookups and fetches a map from date text
 * to DailyListing. The dates are sorted to feed the date popup, and the last date is loaded first.
 * loadDateData queues one request per listing head, and each response is stored in
 * listingHeadListMap. When the queue finishes, requestFinishCallBack schedules createDataView,
 * which turns every stored entry into a row inside childview.
 */
package com.fenbetor.palmhospital.view.activies.page.listing;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IDentityUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DailyListing;
import com.fenbetor.palmhospital.bean.DailyListingBase;
import com.fenbetor.palmhospital.bean.DailyListingMenZhen;
import com.fenbetor.palmhospital.bean.DailyListingZhuYuan;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.InSureInfo;
import com.fenbetor.palmhospital.bean.PatientBaseInfo;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.custom.DatePopupWindow;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.custom.dailylisting.DailyListingView;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.prescent.operator.DailyListingPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 日清单解析界面
 */
public class DailyListingActivity extends BaseActivity implements OnRefreshListener {


    /**
     * 日期选择控件
     */
    private View rili;

    /**
     * 显示日期
     */
    private TextView dateTxt;

    /**
     * 可以获取日清单的日期列表(显示)
     */
    private List<String> dailyListingDateList = new ArrayList<>();

    /**
     * 获取近半年的日清单各日期数据
     */
    private Map<String, DailyListing> yearMonthDataHead = new HashMap<>();


    /**
     * 日期选择控件
     */
    private DatePopupWindow mDatePop;

    /**
     * 下拉刷新控件
     */
    @AFWInjectView(id = R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * 滚动布局控件
     */
    @AFWInjectView(id = R.id.swipe_target)
    private ScrollView scrollView;


    /**
     * 卡号文本控件
     */
    @AFWInjectView(id = R.id.card_no_txt)
    private TextView cardNoTxt;

    /**
     * 医院名称文本控件
     */
    @AFWInjectView(id = R.id.hospital_name_txt)
    private TextView hospitalNameTxt;

    /**
     * 用户文本控件
     */
    @AFWInjectView(id = R.id.user_name_txt)
    private TextView userNameTxt;

    /**
     * 头像控件
     */
    @AFWInjectView(id = R.id.head_icon)
    private ImageView headIcon;

    /**
     * 预缴金额文本控件
     */
    @AFWInjectView(id = R.id.yu_jiao_jin_money_txt)
    private TextView yuJiaoJinMoneyTxt;


    /**
     * 医保金额文本控件
     */
    @AFWInjectView(id = R.id.yi_bao_money_txt)
    private TextView yiBaoMoneyTxt;

    /**
     * 关于日清单按钮需要往下移动的间距
     */
    @AFWInjectView(id = R.id.space_view)
    private LinearLayout spaceView;

    /**
     * 模块选中HeadDailyListingMap对应数值列表
     */
    private Map<DailyListing.DailyListingHead, List<DailyListingBase>> listingHeadListMap = new HashMap<>();

    /**
     * 每行的控件--直接从之前的View中拿
     */
    private LinearLayout childview ;


    @Override
    public void onRefresh() {
        // Pull-to-refresh only stops the spinner; no data is reloaded.
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //需要进行一次虚拟卡的判断
        needShowCardStatusTip = true;
        // The flag is assigned before super.onCreate so it is already set when the base class's
        // creation logic runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // 添加自定义的头部
        addHeader(new HeaderViewBar(context, receiveTitle, R.drawable.back, 0,
                new CallBackInterface<View>() {
                    @Override
                    public void callBack(View v) {
                        onBackPressed();
                    }
                }, null));

        //初始化控件
        childview = (LinearLayout) findViewById(R.id.childview);
        // These three views are looked up by hand rather than injected through @AFWInjectView like
        // the fields above.
        rili = findViewById(R.id.rili);
        dateTxt = (TextView) findViewById(R.id.date_txt);

        //下拉布局设置
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setOnRefreshListener(this);

        // 接着确定获取的日清单按钮需要距离顶部的高度
        int windowH = DensityUtil.getDisplayPoint(context).y - DensityUtil.dip2px(context, 50) - DensityUtil.getStatusHeight(context);
        // Spacer height = display height − 50dp − status bar height; for example, a 1920px display
        // at density 3 with a 72px status bar gives 1920 − 150 − 72 = 1698px. The cast requires
        // spaceView's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
        ll.height = windowH;
        spaceView.setLayoutParams(ll);


        //设置当前预缴金额、医保金额未加载
        yiBaoMoneyTxt.setText("获取中..");
        // Placeholders until the asynchronous balance callbacks in loadHalfYearRecord overwrite
        // them.
        yuJiaoJinMoneyTxt.setText("获取中..");

        //显示当前选择的医院信息
        Hospital currentHospital = HospitalManager.getInstance().getCurrentHospital();
        // With no current hospital the name is cleared rather than left as the layout default.
        if (currentHospital != null) {
            hospitalNameTxt.setText(currentHospital.getHospitalName());
        } else {
            hospitalNameTxt.setText("");
        }
        //显示默认选中的卡信息信息
        DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
        if (defaultCard != null) {
            cardNoTxt.setText(defaultCard.getCardNo());
            userNameTxt.setText(defaultCard.getName());
            //根据性别设置头像
            if ("女".equals(IDentityUtil.getSexFromIDcard(defaultCard.getIdCard()))) {
                // The female avatar is used only when IDentityUtil returns "女"; any other result,
                // including one from an unparseable ID, falls to the male avatar.
                headIcon.setImageResource(R.drawable.women);
            } else {
                headIcon.setImageResource(R.drawable.man);
            }
        } else {
            cardNoTxt.setText("");
            userNameTxt.setText("");
        }

        // Data loads only when cardStatusTipView exists and is GONE; a null tip view, or one that
        // is visible or invisible, shows the no-data view instead.
        listener();

        //需要先判断虚拟卡--非虚拟卡继续进行加载
        if (cardStatusTipView == null || cardStatusTipView.getVisibility() != View.GONE) {
            //加载无数据界面
            showNOData(R.drawable.no_daily_listing, "");
        } else {
            //最后进行获取近半年的日清单记录
            loadHalfYearRecord();
        }

    }

    /**
     * 初始化事件
     */
    private void listener() {

        // 触摸事件--切换-日期选择按钮
        rili.setOnTouchListener(new OnTouchListenerImp(rili, new CallBackInterface<View>() {
            // Quick repeat taps are ignored. Otherwise the button is disabled until the popup's
            // dismiss callback re-enables it. mDatePop stays null until the date list has arrived,
            // so taps before then open nothing.
            @Override
            public void callBack(View v) {
                //进行快击事件判断----防止快速点击
                if (!TouchFastUtil.isFastDoubleClick()) {
                    //暂时禁止再次点击事件
                    rili.setEnabled(false);
                    //显示时间选择控件
                    if (mDatePop != null) {
                        //显示时间控件
                        mDatePop.showPop(getHeader());
                    }
                }
            }
        }));
    }


    /**
     * 加载近半年的日清单记录
     */
    private void loadHalfYearRecord() {
        // Balance lookups run only when there is a default card, while the half-year date request
        // below runs in every case.
        showLoadDialog();
        //先加载余额信息
        DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
        if (defaultCard != null) {
            //获取卡可用数据
            //获取用户余额--是否不可预交
            if (YesOrNo.NO.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_PREPAY) + "")) {
                //暂无数据
                yuJiaoJinMoneyTxt.setText("暂无数据");
            } else {
                // This call is not passed to addRequest, so it runs outside the queue that
                // dequeAllRequest starts and that requestFinishCallBack reports on.
                CardPageOperator.getCardBaseInfo(context, defaultCard.getCardNo(), defaultCard.getCardtype(), defaultCard.getName(), false, new CallBackInterface<PatientBaseInfo>() {
                    @Override
                    public void callBack(PatientBaseInfo patientBaseInfo) {
                        //显示余额
                        if (patientBaseInfo != null) {
                            //加载余额数据（不是数字时同获取失败）
                            try {
                                // Formats to two decimals, e.g. "123.4" → "￥123.40". A null or
                                // non-numeric value makes parseFloat throw, which is caught and
                                // shown as a failure.
                                yuJiaoJinMoneyTxt.setText(String.format("￥%.02f", Float.parseFloat(patientBaseInfo.getPrepay())));
                            } catch (Exception e) {
                                yuJiaoJinMoneyTxt.setText("获取失败");
                            }
                        } else {
                            yuJiaoJinMoneyTxt.setText("获取失败");
                        }
                    }
                });
            }
            //根据卡类型获取社保卡信息
            //先进行卡类型的判断
            if (defaultCard.getCardtype().equals(CardManager.SSCARD)) {
                //判断支持的卡类型
                Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
                //支持卡类型
                CardPageOperator.getSscardInSuredInfo(context, defaultCard.getCardNo(), hospital != null ? hospital.getAreaCode() : null, defaultCard.getName(), false, new CallBackInterface<InSureInfo>() {
                    // Only social-security cards reach this query; it is passed the current
                    // hospital's area code, or null when none is selected. Other card types show
                    // "暂无数据" for the insurance amount.
                    @Override
                    public void callBack(InSureInfo inSureInfo) {
                        //显示余额
                        if (inSureInfo != null) {
                            try {
                                // Same parse-and-format rule as the prepay amount, applied to the
                                // personal account balance.
                                yiBaoMoneyTxt.setText(String.format("￥%.02f", Float.parseFloat(inSureInfo.getPersonAccount())));
                            } catch (Exception e) {
                                yiBaoMoneyTxt.setText("获取失败");
                            }
                        } else {
                            yiBaoMoneyTxt.setText("获取失败");
                        }

                    }
                });
            } else {
                //暂无数据
                yiBaoMoneyTxt.setText("暂无数据");

            }
        }


        //加载近半年的日清单记录
        DailyListingPageOperator.getHalfYearRecord(context, categoryTag, new CallBackInterface<Map<String, DailyListing>>() {
            // The map is keyed by date text, and each DailyListing carries the list of heads
            // requested for that day.
            @Override
            public void callBack(Map<String, DailyListing> dateListingMap) {
                //进行数据存储
                yearMonthDataHead.clear();
                // Replaces the stored map, so loadDateData only looks up dates that came from this
                // response.
                yearMonthDataHead.putAll(dateListingMap);
                //进行下一步操作
                if (yearMonthDataHead.isEmpty()) {
                    //展示无数据布局
                    showNOData(R.drawable.no_daily_listing, "");
                    //关闭原有布局
                    hideLoadDialog();
                } else {
                    //显示内容布局
                    showBodyView(BaseActivity.BodyView.CONTENT_VIEW);

                    // Same spacer height as in initView, but now the width is also pinned to the
                    // display width.
                    int windowH = DensityUtil.getDisplayPoint(context).y - DensityUtil.dip2px(context, 50) - DensityUtil.getStatusHeight(context);
                    RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
                    ll.height = windowH;
                    ll.width = DensityUtil.getDisplayPoint(context).x;
                    spaceView.setLayoutParams(ll);

                    //加载loading布局
                    showLoadDialog();

                    //需要进行数据源的确定---
                    Set<String> dailyListingDateSet = yearMonthDataHead.keySet();
                    // Map keys have no defined order, hence the sort that follows.
                    dailyListingDateList.addAll(dailyListingDateSet);

                    //按照时间从小到大来进行排序
                    Collections.sort(dailyListingDateList, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            // Plain string comparison; it gives chronological order only when the
                            // date texts are fixed-width and zero-padded, so that a "-09" day
                            // sorts before "-10".
                            return o1.compareTo(o2);
                        }
                    });

                    //初始化时间选择
                    mDatePop = new DatePopupWindow(context, dailyListingDateList, new CallBackInterface<Boolean>() {
                        // Re-enables the calendar button that the touch handler disabled before
                        // showing the popup.
                        @Override
                        public void callBack(Boolean aBoolean) {
                            //弹窗消失回调
                            rili.setEnabled(true);
                        }
                    }) {
                        @Override
                        public void setTitleData(String date) {
                            // Updates the header label with the date plus its Chinese weekday; a
                            // null or empty date leaves the label as it was.
                            super.setTitleData(date);
                            //显示日期及星期
                            if (!CharacterUtil.isNullOrEmpty(date)) {
                                dateTxt.setText(date + " " + DateUtil.getChinaDayOfWeek(date));
                            }
                        }
                    };

                    //选中项回调
                    mDatePop.onSelectItem(new CallBackInterface<String>() {
                        @Override
                        public void callBack(String s) {
                            //发送对应请求和加载数据
                            //停止顺序队列（选另一天时；首次加载时余额的请求可能还在途中）
                            cancleAllCancle();
                            // getSelectDay() is used as an index into the same sorted list given
                            // to the popup.
                            loadDateData(dailyListingDateList.get(mDatePop.getSelectDay()));
                        }
                    });

                    // The last entry is the latest date under the ascending sort.
                    if (dailyListingDateList.size() > 0) {
                        //默认显示最后一个日期
                        loadDateData(dailyListingDateList.get(dailyListingDateList.size() - 1));
                    }
                }
            }
        });

    }


    /**
     * 加载对应日期的信息
     *
     * @param date
     */
    public void loadDateData(String date) {

        //先清空之前的数据
        listingHeadListMap.clear();

        // The old views are cleared (and, when another day is picked, the requests in flight
        // cancelled) before the new date's requests are queued, so responses for the previous
        // date do not mix into listingHeadListMap.
        childview.removeAllViews();
        //重新加入顺序队列
        for (DailyListing.DailyListingHead key : yearMonthDataHead.get(date).getDaylist()) {
            // Only type "outpatient" takes the outpatient request; every other type, including
            // null, is treated as an inpatient head. The date must be a key of yearMonthDataHead,
            // which holds for dates taken from its own key set.
            if ("outpatient".equals(key.getType())) {
                //将门诊布局和查询管理逻辑加入
                loadMenZhenData(key);
            }else {
                //将住院布局和查询管理逻辑加入
                loadZhuYuan(key);
            }
        }
        //开启顺序队列
        dequeAllRequest(true);
    }


    /**
     * 门诊数据请求
     * @param key
     */
    public void loadMenZhenData(final DailyListing.DailyListingHead key) {
        // The response is copied into a new List<DailyListingBase> because a List of the subtype
        // cannot be stored as List<DailyListingBase>.
        addRequest(DailyListingPageOperator.getMenZhenRecord(context, key, new CallBackInterface<List<DailyListingMenZhen>>() {
            @Override
            public void callBack(List<DailyListingMenZhen> dailyListingMenZhens) {
                List<DailyListingBase> list = new ArrayList<>();
                list.addAll(dailyListingMenZhens);
                listingHeadListMap.put(key, list);
            }
        }));
    }

    /**
     * 住院数据请求
     * @param key
     */
    public void loadZhuYuan(final DailyListing.DailyListingHead key) {
        // Same pattern as loadMenZhenData, but for inpatient records, stored under the same head
        // key.
        addRequest(DailyListingPageOperator.getZhuYuanRecord(context,key, new CallBackInterface<List<DailyListingZhuYuan>>() {
            @Override
            public void callBack(List<DailyListingZhuYuan> dailyListingZhuYuenList) {
                List<DailyListingBase> list = new ArrayList<>();
                list.addAll(dailyListingZhuYuenList);
                listingHeadListMap.put(key, list);
            }
        }));
    }

    @Override
    public void requestFinishCallBack() {
        super.requestFinishCallBack();

        // 延时创建数据布局
        new Handler().postDelayed(new Runnable() {
            // createDataView is posted as a separate message to run about 20ms later instead of
            // inside this callback. A Handler created here is bound to the thread that calls this
            // method.
            @Override
            public void run() {
                createDataView();
            }
        }, 20);
    }


    /**
     * 创建数据布局
     */
    public void createDataView() {
        // Debug log entries only; they do not affect the layout.
        LoggorUtil.i("listTest","进来了");
        //删除之前所有的view
        childview.removeAllViews();
        // Builds one DailyListingView per stored head. Rows follow the HashMap's iteration order,
        // not the order the requests were queued.
        for (DailyListing.DailyListingHead key:listingHeadListMap.keySet()){
            LoggorUtil.i("listTest","进来了2");
            // 显示该日清单相应布局
            DailyListingView dailyListingView = new DailyListingView(context, childview, key, listingHeadListMap.get(key));
            // Each row fills the container width and takes its own content height.
            childview.addView(dailyListingView.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        //显示内容信息
        showBodyView(BaseActivity.BodyView.CONTENT_VIEW);

    }
}
