/*
 * Shows the URL of each ReportMedicalPhoto in a grid cell. medical_image_photo_grid_item is
 * inflated only when no recycled view is offered, and its root serves directly as the ImageView,
 * so no holder is kept.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.ReportMedicalPhoto;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;

import java.util.List;

/**
 * The pictures of an imaging report as grid thumbnails. Taps go to the grid's item listener.
 */
public class MedicalImagePhotoAdapter extends ListAdapter<ReportMedicalPhoto> {

    public MedicalImagePhotoAdapter(Context context, List<ReportMedicalPhoto> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.medical_image_photo_grid_item, parent, false);
        }
        // The cast needs the layout's root to be an ImageView; the blank drawable fills both
        // option slots.
        ImageLoaderUtils.displayImage((ImageView) convertView, getItem(position).getUrl(), ImageLoaderUtils.getNormalOptions(R.drawable.blank, R.drawable.blank));
        return convertView;
    }
}
