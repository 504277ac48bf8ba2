/*
 * Binds each YbIncome to a recycled row: getView inflates yb_income_listview_item only for a new
 * view, keeps a Holder in its tag, and on every call hands the item at position to Holder.setData.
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
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.YbIncome;

import java.util.List;

/**
 * 医保划拨记录: one row per transfer with its date and amount.
 */
public class YbIncomeAdapter extends ListAdapter<YbIncome> {

    public YbIncomeAdapter(Context context, List<YbIncome> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.yb_income_listview_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position));
        return convertView;
    }

    class Holder {
        @AFWInjectView(id = R.id.transfer_date_txt)
        TextView transferDateTxt;
        @AFWInjectView(id = R.id.money_txt)
        TextView moneyTxt;

        public Holder(View view) {
            // AFWInjector fills transferDateTxt and moneyTxt from view by their ids; setData needs
            // them filled.
            AFWInjector.getInstance().injectView(this, view);
        }

        public void setData(YbIncome ybIncome) {
            // Both texts are rewritten on each bind. The amount is printed as the getter gives it,
            // with no rounding or grouping here, so 12.5 shows as ￥12.5.
            transferDateTxt.setText("" + ybIncome.getTransferDate());
            moneyTxt.setText("￥" + ybIncome.getAmount());
        }
    }
}
