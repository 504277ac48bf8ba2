package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DateGrid;
import com.fenbetor.palmhospital.bean.Report;

import java.util.List;

/**
 * The report calendar: one square cell per day of the 6 by 7 grid. Days outside the shown month are
 * grey; days with reports are coloured and show how many. Taps go to the grid's item listener.
 */
public class ReportAdapter extends ListAdapter<DateGrid<Report>> {

    public ReportAdapter(Context context, List<DateGrid<Report>> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.report_date_grid_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position));
        return convertView;
    }

    class Holder {
        @AFWInjectView(id = R.id.tv_day)
        TextView tvDay;
        @AFWInjectView(id = R.id.amount)
        TextView amountTxt;
        View view;

        public Holder(View view) {
            this.view = view;
            AFWInjector.getInstance().injectView(this, view);
            // Square cells: the screens size the grid to 6 rows of (width - 6dp) / 7.
            int side = (DensityUtil.getDisplayPoint(context).x - DensityUtil.dip2px(context, 6)) / 7;
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side));
        }

        public void setData(DateGrid<Report> dateGrid) {
            // Days are two digits ("05"); the placeholder cells before the first month hold "0".."41".
            tvDay.setText("" + Integer.parseInt(dateGrid.getDay()));
            int amount = dateGrid.getData().size();
            if (amount > 0) {
                view.setBackgroundColor(context.getResources().getColor(R.color.theme_color));
                tvDay.setTextColor(Color.WHITE);
                amountTxt.setText(amount + "份");
                amountTxt.setVisibility(View.VISIBLE);
            } else {
                view.setBackgroundColor(Color.WHITE);
                tvDay.setTextColor(Color.parseColor(dateGrid.isCurrent() ? "#333333" : "#CCCCCC"));
                amountTxt.setVisibility(View.GONE);
            }
        }
    }
}
