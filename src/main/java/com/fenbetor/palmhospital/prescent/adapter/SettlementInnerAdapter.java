/*
 * Binds each SettlementDetail in the list to a row that shows its prescription name and its price.
 * A row view is inflated only when the list offers none to recycle. Its Holder is kept in the
 * view's tag so later calls reuse the looked-up TextViews, and every call rebinds the holder to
 * the item at the given position.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.SettlementDetail;

import java.util.List;

/**
 * 结算二级页适配器
 */
public class SettlementInnerAdapter extends ListAdapter<SettlementDetail>{

    public SettlementInnerAdapter(Context context, List<SettlementDetail> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            // Passing parent with attachToRoot false gives the row layout params from the list
            // without adding it; the list attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.settlement_inner_listview_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position), position);
        return convertView;
    }
	
	class Holder{
        TextView labelTxt;
        TextView moneyTxt;
	    public Holder(View view){
            labelTxt = (TextView) view.findViewById(R.id.label_txt);
            moneyTxt = (TextView) view.findViewById(R.id.money_txt);
	    }
	    public void setData(SettlementDetail detail, int index) {
            // The price string is shown with two decimals, e.g. "12.5" becomes ￥12.50. A null or
            // non-numeric price leaves the amount empty.
            try {
                moneyTxt.setText("￥"+String.format("%.02f", Float.parseFloat(detail.getPrescriptionPrice())));
            } catch (Exception e) {
                moneyTxt.setText("");
            }
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            labelTxt.setText((""+detail.getPrescriptionName()));
        }
	}

}
