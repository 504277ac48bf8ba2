/*
 * Shows report groups, one row per DateGrid, with a month name and day taken from the group's date
 * and a nested ListView listing that group's reports through ReportListInnerAdapter. Each Holder
 * owns one inner list and one inner adapter, created once per inflated row. setData swaps the
 * list's contents and notifies the inner adapter instead of creating a new one. Clicks in the
 * inner list reach itemClick with the group currently bound to the row and the position inside its
 * inner list.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DateGrid;
import com.fenbetor.palmhospital.bean.Report;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ReportListAdapter extends ListAdapter<DateGrid<Report>> {
    /**
     * Passed unchanged to each inner adapter when its Holder is created.
     */
    private boolean isMerge;

    public ReportListAdapter(Context context, List<DateGrid<Report>> mData, boolean isMerge) {
        super(context, mData);
        this.isMerge = isMerge;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.report_list_listview_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position), position);

        return convertView;
    }

    /**
     * Empty in this class; it receives the bound group and the clicked position inside that
     * group's inner list.
     */
    public void itemClick(DateGrid<Report> dateGrid, int position) {

    }

    class Holder {
        private View view;
        private ReportListInnerAdapter mAdapter;
        @AFWInjectView(id = R.id.tv_month)
        private TextView tvMonth;
        @AFWInjectView(id = R.id.tv_day)
        private TextView tvDay;
        @AFWInjectView(id = R.id.listview)
        private ListView listview;
        private DateGrid<Report> dateGrid;
        /**
         * Backing list shared with mAdapter, so it is cleared and refilled in place rather than
         * replaced.
         */
        private List<Report> reportList = new ArrayList<Report>();

        public Holder(View view) {
            this.view = view;
            AFWInjector.getInstance().injectView(this, view);

            mAdapter = new ReportListInnerAdapter(view.getContext(), reportList, isMerge);
            listview.setAdapter(mAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemClick(dateGrid, position);
                }
            });


        }

        public void setData(DateGrid<Report> dateGrid, int position) {
            // Only the first row gets a 10 dp top padding; the else branch resets a recycled row
            // that was first before.
            if (position == 0) {
                view.setPadding(0, DensityUtil.dip2px(view.getContext(), 10), 0, 0);
            } else {
                view.setPadding(0, 0, 0, 0);
            }
            this.dateGrid = dateGrid;

            // The list is cleared, refilled and then the inner adapter notified, so the inner
            // ListView redraws with the new group's reports only.
            reportList.clear();
            reportList.addAll(dateGrid.getData());
            mAdapter.notifyDataSetChanged();

            String[] month = new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

            try {
                // The normalized date is read as yyyyMMdd; a month of 03 parses to 3 and indexes
                // the array at 2 to give 三月, and the day keeps its two digits, such as 05.
                tvMonth.setText(month[Integer.parseInt(DateUtil.dateFormat2Format(DateUtil.dateNoFormat(dateGrid.getDate()), "yyyyMMdd", "MM")) - 1]);
                tvDay.setText(DateUtil.dateFormat2Format(DateUtil.dateNoFormat(dateGrid.getDate()), "yyyyMMdd", "dd"));
            } catch (ParseException e) {
                // On a parse failure the row shows no date, not the one of the group bound before.
                e.printStackTrace();
                tvMonth.setText("");
                tvDay.setText("");
            }
        }
    }
}
