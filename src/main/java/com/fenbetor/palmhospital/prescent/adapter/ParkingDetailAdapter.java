/*
 * Binds each ParkDetail to a recycled row: getView inflates parking_detail_listview_item only for
 * a new view, keeps a Holder in its tag, and on every call hands the item at position to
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
import com.fenbetor.palmhospital.bean.ParkDetail;

import java.util.List;

/**
 * One row per car park: its area, the free spaces and all spaces.
 */
public class ParkingDetailAdapter extends ListAdapter<ParkDetail> {

    public ParkingDetailAdapter(Context context, List<ParkDetail> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.parking_detail_listview_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position));
        return convertView;
    }

    class Holder {
        @AFWInjectView(id = R.id.area_txt)
        TextView areaTxt;
        @AFWInjectView(id = R.id.surplus_txt)
        TextView surplusTxt;
        @AFWInjectView(id = R.id.all_txt)
        TextView allTxt;

        public Holder(View view) {
            // AFWInjector fills areaTxt, surplusTxt and allTxt from view by their ids; setData
            // needs them filled.
            AFWInjector.getInstance().injectView(this, view);
        }

        public void setData(ParkDetail parkDetail) {
            // All three texts are rewritten on each bind, so a recycled row keeps nothing of its
            // former car park. Counts are shown as given: 12 free of 80 gives "剩余 12" and "总数 80".
            areaTxt.setText("" + parkDetail.getArea());
            surplusTxt.setText("剩余 " + parkDetail.getSurplus());
            allTxt.setText("总数 " + parkDetail.getAll());
        }
    }
}
