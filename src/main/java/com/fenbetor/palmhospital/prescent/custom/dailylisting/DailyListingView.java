/*
 * Builds one card of a daily charge listing from a header and its rows, as outpatient or inpatient
 * depending on the header type. For outpatient rows it fills the list directly and sums the
 * charges into an insured versus self-pay bar chart. For inpatient rows it treats each entry as a
 * category, adds a tappable ring chart for each one and shows the selected category's detail lines
 * in the list. Hospital configuration values decide whether the settlement time is shown and
 * whether the bar chart or a plain total is displayed. The caller adds getView's result to its own
 * layout.
 */
package com.fenbetor.palmhospital.prescent.custom.dailylisting;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DailyListing;
import com.fenbetor.palmhospital.bean.DailyListingBase;
import com.fenbetor.palmhospital.bean.DailyListingMenZhen;
import com.fenbetor.palmhospital.bean.DailyListingZhuYuan;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.adapter.DailyListingInnerAdapter;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 日清单
 */
public class DailyListingView {
    @AFWInjectView(id = R.id.bar_chat_layout)
    private LinearLayout barChatLayout;
    @AFWInjectView(id = R.id.list_type_txt)
    private TextView lisTypeTxt;
    @AFWInjectView(id = R.id.sum_money_layout)
    private LinearLayout sumMoneyLayout;
    @AFWInjectView(id = R.id.sum_money_txt)
    private TextView sumMoneyTxt;
    @AFWInjectView(id = R.id.listview)
    private ListView listView = null;
    @AFWInjectView(id = R.id.fen_ge_line)
    private View fenGeLine;
    @AFWInjectView(id = R.id.sc_layout)
    private HorizontalScrollView scLayout;
    @AFWInjectView(id = R.id.doctor_layout)
    private LinearLayout doctorLayout;
    @AFWInjectView(id = R.id.office_layout)
    private LinearLayout officeLayout;
    @AFWInjectView(id = R.id.office_label)
    private TextView officeLabel;
    @AFWInjectView(id = R.id.create_date_layout)
    private LinearLayout createDateLayout;
    @AFWInjectView(id = R.id.create_date)
    private TextView createDate;
    @AFWInjectView(id = R.id.office_txt)
    private TextView officeTxt;
    @AFWInjectView(id = R.id.doctor_name_txt)
    private TextView doctorNameTxt;
    @AFWInjectView(id = R.id.percent_layout)
    private RelativeLayout percentLayout;
    @AFWInjectView(id = R.id.type_layout)
    private LinearLayout typeLayout;
    @AFWInjectView(id = R.id.desc_layout)
    private View descLayout;
    @AFWInjectView(id = R.id.hj_layout)
    private LinearLayout hjLayout;
    @AFWInjectView(id = R.id.hj_sum_money)
    private TextView hjSumMoney;
    private BaseActivity context;
    private View view;
    private BarChat chat;
    /**
     * List that the ListView adapter shows; on inpatient cards flush refills it rather than
     * replacing it.
     */
    private List<DailyListingBase> mData;
    private DailyListingInnerAdapter mAdapter;
    /**
     * Inpatient categories, each holding its own detail list; it stays null on outpatient cards.
     */
    private List<DailyListingBase> mHead;
    private DailyListing.DailyListingHead dailyListingHead;

    /**
     * Index of the selected category in mHead, which is also the position of its cell in
     * typeLayout.
     */
    private int currentIndex = 0;

    public DailyListingView(BaseActivity context, LinearLayout childview, DailyListing.DailyListingHead dailyListingHead, List<DailyListingBase> mData) {
        super();
        this.context = context;
        this.dailyListingHead = dailyListingHead;
        // Inflated against childview for its layout params but not attached, so the caller must
        // add getView() itself.
        view = LayoutInflater.from(context).inflate(R.layout.daily_listing_item_view, childview, false);
        // Fills every annotated field from the inflated view by id; all later field access depends
        // on this call coming first.
        AFWInjector.getInstance().injectView(this, view);

        // Two bars labelled insured and self-pay; they start at zero and are set once the sums are
        // known.
        chat = new BarChat(context, new double[]{0, 0}, new String[]{"医保", "自费"});
        chat.setPadding(0, 0, DensityUtil.dip2px(context, 30), 0);
        barChatLayout.addView(chat, 0);

        officeLayout.setVisibility(View.VISIBLE);
        doctorLayout.setVisibility(View.VISIBLE);

        // Concatenating with "" turns a missing config entry into the text "null", which never
        // equals YES, so the time row stays hidden.
        String support_create_date = "" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SHOW_SETTLEMENTTIME);
        if (YesOrNo.YES.equals(support_create_date)) {
            createDateLayout.setVisibility(View.VISIBLE);
            try {
                // Keeps the first 14 characters as yyyyMMddHHmmss and shows only HH:mm; a
                // ParseException leaves the field blank.
                String formatDate = DateUtil.dateNoFormat(dailyListingHead.getSortTime()).substring(0, 14);
                createDate.setText(DateUtil.dateFormat2Format(formatDate, "yyyyMMddHHmmss", "HH:mm"));
            } catch (ParseException e) {
                createDate.setText("");
            }
        } else {
            createDateLayout.setVisibility(View.GONE);
        }
        officeLabel.setText("科室");

        if ("outpatient".equals(dailyListingHead.getType())) {
            this.mData = mData;

            //医生
            lisTypeTxt.setText("门诊");
            doctorNameTxt.setText(CharacterUtil.isNullOrEmpty(dailyListingHead.getDoctorName())?"值班医生":dailyListingHead.getDoctorName());
            officeTxt.setText(CharacterUtil.isNullOrEmpty(dailyListingHead.getOutpatientOfficeName()) ? "暂无科室" : dailyListingHead.getOutpatientOfficeName());

            percentLayout.setVisibility(View.GONE);

            //门诊数据
            mAdapter = new DailyListingInnerAdapter(context, mData);
            listView.setAdapter(mAdapter);

            //获取总钱数 占比--------
            double zf = 0, total = 0;
            // Each row must be a DailyListingMenZhen holding numeric strings; otherwise the cast
            // or parseDouble throws out of the constructor.
            for (DailyListingBase dailyListingBase : mData) {
                DailyListingMenZhen dailyListingMenZhen = (DailyListingMenZhen) dailyListingBase;
                total += Double.parseDouble(dailyListingMenZhen.getTotalCharge());
                // Self-pay is the charge times the self proportion; charges of 100 at 0.2 and 50
                // at 1 give total 150, zf 70, and bars of 80 and 70.
                zf += Double.parseDouble(dailyListingMenZhen.getTotalCharge()) * Double.parseDouble(dailyListingMenZhen.getSelfProportion());

            }
            chat.set(new double[]{total - zf, zf});

            sumMoneyTxt.setText("￥" + String.format("%.02f", total));
            hjSumMoney.setText("￥" + String.format("%.02f", total));
        } else {
            // The passed list becomes the category list, and mData gets a fresh list that flush
            // fills with the selected category's details.
            mHead = mData;
            this.mData = new ArrayList<>();

            lisTypeTxt.setText("住院");
            officeTxt.setText(CharacterUtil.isNullOrEmpty(dailyListingHead.getOfficeName()) ? "暂无科室" : dailyListingHead.getOfficeName());
            sumMoneyTxt.setText("￥0");
            doctorNameTxt.setText("值班医生");


            // For a hospital whose id matches this fixed value, the office label reads 病区 instead
            // of 科室.
            if("350402".equals(HospitalManager.getInstance().getCurrentHospital().getHospitalId())){
                officeLabel.setText("病区");
            }

            percentLayout.setVisibility(View.VISIBLE);

            chat.set(new double[]{0, 0});

            createZhuYuanBL();//创建住院百分比分布
        }

        String support_total_money = "" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_DAYLIST_YBZF_TOTAL);
        // Any value other than NO, including a missing entry read as "null", shows the bar chart
        // and hides the plain total.
        if (!YesOrNo.NO.equals(support_total_money)) {
            hjLayout.setVisibility(View.GONE);
            barChatLayout.setVisibility(View.VISIBLE);
        } else {
            barChatLayout.setVisibility(View.GONE);
            hjLayout.setVisibility(View.VISIBLE);
        }
    }

    private void createZhuYuanBL() {
        // Clearing first keeps each child's position equal to its mHead index, which the click
        // handler relies on.
        typeLayout.removeAllViews();

        //百分比
        double sumMoney = 0;
        for (DailyListingBase dailyListingBase : mHead) {
            DailyListingZhuYuan dailyListingZhuYuan = (DailyListingZhuYuan) dailyListingBase;
            // Category totals only set each ring's share; the money totals shown come from the
            // detail lines below.
            sumMoney += Double.parseDouble(dailyListingZhuYuan.getTotal());
        }

        //获取总钱数 占比--------
        double zf = 0, total = 0;
        for (int index = 0; index < mHead.size(); index++) {
            DailyListingBase dailyListingBase = mHead.get(index);
            final DailyListingZhuYuan dailyListingZhuYuan = (DailyListingZhuYuan) dailyListingBase;
            for (DailyListingZhuYuan.ZhuYuanDetail item : dailyListingZhuYuan.getDetailList()) {
                total += Double.parseDouble(item.getSumMoney());
                zf += Double.parseDouble(item.getSumMoney()) * Double.parseDouble(item.getSelfProportion());
            }

            double money = Float.parseFloat(dailyListingZhuYuan.getTotal());
            // This category's share of the sum of all category totals, e.g. 300 out of 1200 draws
            // a quarter ring.
            double scale = money / sumMoney;
            CycleTextView view = new CycleTextView(context, dailyListingZhuYuan.getTypeName(), money, scale);

            if (index == currentIndex) {
                view.setSelected(true, "");
            } else {
                view.setSelected(false, "");
            }
            LinearLayout child = new LinearLayout(context);
            child.setGravity(Gravity.CENTER);
            child.setOrientation(LinearLayout.HORIZONTAL);
            // Each cell is a quarter of the screen wide and is tagged with its index for the click
            // handler.
            child.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getDisplayPoint(context).x / 4, ViewGroup.LayoutParams.MATCH_PARENT));
            child.setTag(index);
            child.addView(view);
            // A click unselects the cell at currentIndex, selects the tapped cell, stores its
            // index and flushes that category's detail lines into the list.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CycleTextView) ((LinearLayout) typeLayout.getChildAt(currentIndex)).getChildAt(0)).setSelected(false, "");

                    int select = (int) v.getTag();
                    ((CycleTextView) ((LinearLayout) typeLayout.getChildAt(select)).getChildAt(0)).setSelected(true, "");

                    currentIndex = select;
                    flush((DailyListingZhuYuan) mHead.get(currentIndex));
                }
            });
            typeLayout.addView(child);
        }
        // The bars use totals over every detail line of every category, not just the selected one.
        chat.set(new double[]{total - zf, zf});

        sumMoneyTxt.setText("￥" + String.format("%.02f", total));
        hjSumMoney.setText("￥" + String.format("%.02f", total));


        // With no categories the list stays empty; otherwise it shows the current category, which
        // is 0 on first build.
        if (mHead.size() > 0) {
            flush((DailyListingZhuYuan) mHead.get(currentIndex));
        }
    }

    public void flush(DailyListingZhuYuan dailyListingZhuYuan) {
        // Clears and refills the shared mData, then sets a new adapter over it.
        mData.clear();
        mData.addAll(dailyListingZhuYuan.getDetailList());
        mAdapter = new DailyListingInnerAdapter(context, mData);
        listView.setAdapter(mAdapter);
    }

    public View getView() {
        return view;
    }
}
