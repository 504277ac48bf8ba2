/*
 * Renders itemised charge rows in which each item is either an outpatient (门诊) record or an
 * inpatient (住院) detail, both subtypes of DailyListingBase. getView inflates a row only when no
 * recycled view is supplied, keeps a Holder in the view's tag, and hands the current item to
 * Holder.setData, which builds the text according to the item's runtime type. Unit prices are
 * shown as absolute values with four decimals and totals with two, each prefixed with the yuan
 * sign.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DailyListingBase;
import com.fenbetor.palmhospital.bean.DailyListingMenZhen;
import com.fenbetor.palmhospital.bean.DailyListingZhuYuan;

import java.util.List;

/**
 * 明细清单
 */
public class DailyListingInnerAdapter extends ListAdapter<DailyListingBase> {

    public DailyListingInnerAdapter(Context context, List<DailyListingBase> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means nothing can be recycled, so a new row is inflated and its
        // Holder is stored in the tag; later calls reuse that Holder instead of looking the views
        // up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.daily_listing_inner_listview_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DailyListingBase data = getItem(position);
        holder.setData(data);
        return convertView;
    }

    class Holder {
        @AFWInjectView(id = R.id.item_name_txt)
        TextView itemNameTxt;
        @AFWInjectView(id = R.id.item_desc_txt)
        TextView itemDescTxt;
        @AFWInjectView(id = R.id.item_money_txt)
        TextView itemMoneyTxt;

        /**
         * The annotated TextView fields are filled by the injector from this row view, so they are
         * set before setData runs.
         */
        public Holder(View convertView) {
            AFWInjector.getInstance().injectView(this, convertView);
        }

        /**
         * Only the two subtypes are handled; any other item leaves the three text views as they
         * were.
         */
        public void setData(DailyListingBase data) {
            if (data instanceof DailyListingMenZhen) {//门诊
                DailyListingMenZhen menZhen = (DailyListingMenZhen) data;
                StringBuffer itemDesc = new StringBuffer();
                itemDesc.append("数量/单位: ").append(menZhen.getItemAmount() + "/" + menZhen.getItemUnit()).append("\n");
                // The price goes through string concatenation and Float.parseFloat, so a null or
                // non-numeric value throws NumberFormatException; for example -12.5 is shown as
                // "￥12.5000".
                itemDesc.append("单价: ").append("￥" + String.format("%.04f", Float.valueOf("" + Math.abs(Float.parseFloat(menZhen.getItemUnitPrice() + "")))));
                itemNameTxt.setText("" + menZhen.getItemName());
                itemDescTxt.setText(itemDesc.toString());
                // The total keeps its sign and is rounded to two places, so -3.456 is shown as
                // "￥-3.46".
                itemMoneyTxt.setText("￥" + String.format("%.02f", Float.valueOf("" + Float.parseFloat(menZhen.getTotalCharge() + ""))));
            } else if (data instanceof DailyListingZhuYuan.ZhuYuanDetail) {//住院
                DailyListingZhuYuan.ZhuYuanDetail zhuYuanDetail = (DailyListingZhuYuan.ZhuYuanDetail) data;

                StringBuffer itemDesc = new StringBuffer();
                // The spec and code lines are added only when non-empty. Every line but the price
                // ends in a newline, so the price is always the last line.
                if (!CharacterUtil.isNullOrEmpty(zhuYuanDetail.getItemUnit())) {
                    itemDesc.append("规格: ").append("" + zhuYuanDetail.getItemUnit()).append("\n");
                }

                if (!CharacterUtil.isNullOrEmpty(zhuYuanDetail.getYpdm())) {
                    itemDesc.append("编码: ").append("" + zhuYuanDetail.getYpdm()).append("\n");
                }

                // The unit is appended only when mxdw is non-empty: amount 2 with mxdw "盒" gives
                // "2/盒", and with an empty mxdw it gives "2".
                itemDesc.append("数量/单位: ").append(zhuYuanDetail.getAmount() + (CharacterUtil.isNullOrEmpty(zhuYuanDetail.getMxdw()) ? "" : "/" + zhuYuanDetail.getMxdw())).append("\n");

                itemDesc.append("单价: ").append("￥" + String.format("%.04f", Float.valueOf("" + Math.abs(Float.parseFloat(zhuYuanDetail.getUnitPrice() + "")))));

                itemNameTxt.setText("" + zhuYuanDetail.getItemName());
                itemDescTxt.setText(itemDesc.toString());
                itemMoneyTxt.setText("￥" + String.format("%.02f", Float.valueOf("" + Float.parseFloat(zhuYuanDetail.getSumMoney() + ""))));
            }
        }
    }
}
