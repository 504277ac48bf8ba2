/*
 * Binds each Hospital to a recycled row: getView inflates hospital_choice_listview_item only for a
 * new view, keeps a Holder in its tag, and Holder.setData writes every field on each call,
 * clearing the empty ones so a reused row shows nothing of its former hospital.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;

import java.util.List;

/**
 * The hospitals to choose from: icon, name, level and kind, address, and the distance once sorting by
 * distance has set it. Taps go to the list's item listener.
 */
public class HospitalChoiceAdapter extends ListAdapter<Hospital> {

    public HospitalChoiceAdapter(Context context, List<Hospital> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hospital_choice_listview_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position));
        return convertView;
    }

    class Holder {
        @AFWInjectView(id = R.id.hospital_image)
        ImageView hospitalImage;
        @AFWInjectView(id = R.id.hospital_name)
        TextView hospitalName;
        @AFWInjectView(id = R.id.tv_level)
        TextView tvLevel;
        @AFWInjectView(id = R.id.hospital_addr_tv)
        TextView hospitalAddrTv;
        @AFWInjectView(id = R.id.distance_txt)
        TextView distanceTxt;

        public Holder(View view) {
            AFWInjector.getInstance().injectView(this, view);
        }

        public void setData(Hospital hospital) {
            // The same default drawable goes into both option slots of getNormalOptions, and the
            // loader is given the icon URL anew on every bind.
            ImageLoaderUtils.displayImage(hospitalImage, hospital.getIconUrl(), ImageLoaderUtils.getNormalOptions(R.drawable.syshospital_default, R.drawable.syshospital_default));
            // The "" + prefix makes a String of any value, so a null name shows as the text null.
            hospitalName.setText("" + hospital.getHospitalName());
            // Level and kind are joined by two spaces only when the level is present: level L and
            // kind Q give "L  Q", no level gives "Q", no kind gives "L  ", and neither gives an
            // empty text.
            tvLevel.setText((CharacterUtil.isNullOrEmpty(hospital.getLevelName()) ? "" : hospital.getLevelName() + "  ")
                    + (CharacterUtil.isNullOrEmpty(hospital.getQuality()) ? "" : hospital.getQuality()));
            hospitalAddrTv.setText(CharacterUtil.isNullOrEmpty(hospital.getAddress()) ? "" : hospital.getAddress());
            // The distance is in metres: 850 shows as "850m" and 12345 as "12.3km".
            if (CharacterUtil.isNullOrEmpty(hospital.getDistance())) {
                distanceTxt.setText("");
            } else {
                // The distance must be a whole number in a string, since Integer.parseInt throws
                // NumberFormatException on text such as "850.5". A value of exactly 1000 takes the
                // km branch and shows as "1.0km".
                int distance = Integer.parseInt(hospital.getDistance());
                distanceTxt.setText(distance < 1000 ? distance + "m" : String.format("%.1fkm", distance / 1000f));
            }
        }
    }
}
