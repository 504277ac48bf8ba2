/*
 * Renders the settlement success list from ItemModel entries, each with a left and a right label.
 * The model's flags choose the layout. Either both parts go into the left TextView in dark text,
 * with the right part greyed through HTML when the model is special, or they stay split with a
 * grey left label. getView creates a Holder and finds its views only for a new row, then reuses it
 * through the view tag.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.view.activies.page.settlement.SettlementSuccessActivity;

import java.util.List;

public class SettlementSuccessAdapter extends ListAdapter<SettlementSuccessActivity.ItemModel> {


    public SettlementSuccessAdapter(Context context, List<SettlementSuccessActivity.ItemModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null){
            // With a null root, the layout_ attributes on the item layout's root are not turned
            // into layout params here.
            convertView = LayoutInflater.from(context).inflate(R.layout.settlement_success_listview_item,null);
            holder = new Holder();
            holder.leftLabel = (TextView) convertView.findViewById(R.id.left_label);
            holder.rightLabel = (TextView) convertView.findViewById(R.id.right_label);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        holder.setData(getItem(position));
        return convertView;
    }
    class Holder{
        TextView leftLabel;
        TextView rightLabel;

        public void setData(SettlementSuccessActivity.ItemModel model) {
            if(model.isLeftBlack()){
                leftLabel.setTextColor(Color.parseColor("#333333"));
                if(model.isSpecial()){
                    leftLabel.setText(Html.fromHtml(model.getLeftLabel() + "<font size=\"3\" color=\"#959595\">" + model.getRightLabel() + "</font>"));
                    // Clearing the right label in both merged cases keeps a recycled row from
                    // showing text left over from a split row.
                    rightLabel.setText("");
                }else{
                    leftLabel.setText(model.getLeftLabel() + model.getRightLabel());
                    rightLabel.setText("");
                }
            }else{
                // In the split case only the left label is recoloured; the right label keeps the
                // color it has in the item layout.
                leftLabel.setTextColor(Color.parseColor("#959595"));
                leftLabel.setText(model.getLeftLabel());
                rightLabel.setText(model.getRightLabel());
            }
        }
    }
}
