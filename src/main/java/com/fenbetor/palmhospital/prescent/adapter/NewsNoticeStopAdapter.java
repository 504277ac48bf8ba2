/*
 * Binds each HospitalNewStop to a recycled grid cell: getView inflates news_notice_stop_grid_item
 * only for a new view, keeps a Holder in its tag, and on every call hands the item at position to
 * Holder.setData, which rewrites all three texts.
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
import com.fenbetor.palmhospital.bean.HospitalNewStop;

import java.util.List;

/**
 * 停诊公告: one grid cell per stopped clinic with the doctor, the department and the day.
 */
public class NewsNoticeStopAdapter extends ListAdapter<HospitalNewStop> {

    public NewsNoticeStopAdapter(Context context, List<HospitalNewStop> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_notice_stop_grid_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position));
        return convertView;
    }

    class Holder {
        @AFWInjectView(id = R.id.doctor_name)
        TextView doctorName;
        @AFWInjectView(id = R.id.office_name)
        TextView officeName;
        @AFWInjectView(id = R.id.stop_txt)
        TextView stopTxt;

        public Holder(View view) {
            // AFWInjector fills the three annotated TextViews from view by their ids before any
            // setData.
            AFWInjector.getInstance().injectView(this, view);
        }

        public void setData(HospitalNewStop hospitalNewStop) {
            // The "" + prefix gives setText a String for any value, so a null name or department
            // shows as the text null.
            doctorName.setText("" + hospitalNewStop.getDoctorName());
            officeName.setText("" + hospitalNewStop.getOfficeName());
            // The stop day is followed by a space and 停诊, so a day text D shows as "D 停诊".
            stopTxt.setText(hospitalNewStop.getStopDate() + " 停诊");
        }
    }
}
