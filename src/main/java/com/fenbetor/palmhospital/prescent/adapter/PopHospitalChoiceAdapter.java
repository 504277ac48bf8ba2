/*
 * Supplies the views for a Gallery of hospitals, each showing a name and an icon loaded from its
 * URL with a default drawable as placeholder and fallback. getView inflates an item only when no
 * recycled view is given and keeps its Holder in the view tag, so sizing happens once per inflated
 * view while setData runs on every bind. The item at slidePosition is drawn at full size and the
 * others at 0.8 scale, so a new slide position shows only after items are bound again.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;

import java.util.List;

public class PopHospitalChoiceAdapter extends ListAdapter<Hospital> {
    private int slidePosition = 0;

    public PopHospitalChoiceAdapter(Context context, List<Hospital> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hospital_gallery_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();
        holder.setData(position, getItem(position));

        return convertView;
    }

    public void setSlidePosition(int slidePosition) {
        this.slidePosition = slidePosition;
    }

    class Holder {
        @AFWInjectView(id = R.id.imageView)
        private ImageView imageView;
        @AFWInjectView(id = R.id.txtHospital)
        private TextView txtView;

        private View view;

        public Holder(View view) {
            this.view = view;
            AFWInjector.getInstance().injectView(this, view);
            // Each item is a fixed fraction of the display width; for example a 1080-pixel-wide
            // display gives 1080 / 3.8 = 284.2, truncated to 284 pixels, so a little under four
            // items fit across.
            Gallery.LayoutParams layoutParams = new Gallery.LayoutParams((int) (DensityUtil.getDisplayPoint(context).x / 3.8f), Gallery.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
        }

        public void setData(int position, Hospital hospital) {
            txtView.setText(hospital.getHospitalName());
            ImageLoaderUtils.displayImage(imageView, hospital.getIconUrl(), ImageLoaderUtils.getNormalOptions(R.drawable.syshospital_default, R.drawable.syshospital_default));
            // Both branches set the scale because a recycled view may still carry the scale of the
            // item it showed before.
            if (slidePosition == position) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            } else {
                view.setScaleX(0.8f);
                view.setScaleY(0.8f);
            }
        }
    }
}
