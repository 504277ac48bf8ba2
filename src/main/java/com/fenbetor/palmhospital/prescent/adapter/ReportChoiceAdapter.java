/*
 * Supplies rows of report project names for a choice list in which one row, currentIndex, is
 * highlighted. Each row's background is picked from a top, center or bottom drawable by its
 * position, with the underscore-suffixed variant for the highlighted row. The highlighted row's
 * text takes the theme color and the others a fixed color. currentIndex is set only in the
 * constructor, so moving the highlight means building a new adapter.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Report;

import java.util.List;

public class ReportChoiceAdapter extends ListAdapter<Report> {

    private int currentIndex;
    public ReportChoiceAdapter(Context context, List<Report> mData, int currentIndex) {
        super(context, mData);
        this.currentIndex = currentIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item_simple_text, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position), position);

        return convertView;
    }

    class Holder {
        TextView text;
        View view;

        public Holder(View view) {
            this.view = view;
            // Looked up with findViewById rather than injected; the text is kept to one line and
            // cut with an ellipsis at the end.
            text = (TextView) view.findViewById(R.id.text1);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
        }
        /**
         * Position 0 always gets a top background, even in a one-item list; position getCount()-1
         * gets the bottom one and everything between gets the center one. With three reports and
         * currentIndex 1 the rows get item_top, item_center_ and item_bottom.
         */
        public void setData(Report report, int position) {
           //设置背景
            if(position == 0){
                if(position == currentIndex){
                    view.setBackgroundResource(R.drawable.item_top_);
                }else{
                    view.setBackgroundResource(R.drawable.item_top);
                }
            }else if(position < getCount()-1){
                if(position == currentIndex){
                    view.setBackgroundResource(R.drawable.item_center_);
                }else{
                    view.setBackgroundResource(R.drawable.item_center);
                }
            }else {
                if(position == currentIndex){
                    view.setBackgroundResource(R.drawable.item_bottom_);
                }else{
                    view.setBackgroundResource(R.drawable.item_bottom);
                }

            }
            //设置text
            text.setText(report.getProjectName());
            // The text color is set in both branches so a recycled row drops a highlight it had
            // before.
            if(position == currentIndex){
                text.setTextColor(context.getResources().getColor(R.color.theme_color));
            }else{
                text.setTextColor(Color.parseColor("#959595"));
            }
        }


    }
}
