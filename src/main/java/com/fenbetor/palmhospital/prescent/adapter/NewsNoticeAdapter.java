/*
 * Binds each HospitalNew to a recycled row: getView inflates news_notice_listview_item only for a
 * new view, keeps a Holder in its tag, and on every call hands the item at position to
 * Holder.setData.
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
import com.fenbetor.palmhospital.bean.HospitalNew;

import java.util.List;

/**
 * 公告 or 动态 of the hospital: one row per item with its title and date. Taps go to the list's item
 * listener.
 */
public class NewsNoticeAdapter extends ListAdapter<HospitalNew> {

    public NewsNoticeAdapter(Context context, List<HospitalNew> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_notice_listview_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position));
        return convertView;
    }

    class Holder {
        @AFWInjectView(id = R.id.title)
        TextView titleTxt;
        @AFWInjectView(id = R.id.create_date)
        TextView createDateTxt;

        public Holder(View view) {
            // AFWInjector fills titleTxt and createDateTxt from view by their ids; setData needs
            // them filled.
            AFWInjector.getInstance().injectView(this, view);
        }

        public void setData(HospitalNew hospitalNew) {
            // The "" + prefix turns any value into a String, so setText never takes a number as a
            // resource id, and a null title or date shows as the text null.
            titleTxt.setText("" + hospitalNew.getTitle());
            createDateTxt.setText("" + hospitalNew.getCreateTime());
        }
    }
}
