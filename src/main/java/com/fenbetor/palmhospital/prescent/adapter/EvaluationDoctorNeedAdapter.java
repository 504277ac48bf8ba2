/*
 * Lists visits that still await an evaluation, each row showing department, doctor name, charge
 * date and doctor photo. getView recycles rows through a Holder kept in the view tag.
 * Holder.setData casts each Evaluation to EvaluationDoctorNeed, so the list must contain only that
 * subtype or a ClassCastException is thrown. Rows here have no click handling.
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
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Evaluation;
import com.fenbetor.palmhospital.bean.EvaluationDoctorNeed;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;

import java.text.ParseException;
import java.util.List;

/**
 * 待评价
 */
public class EvaluationDoctorNeedAdapter extends ListAdapter<Evaluation> {

    public EvaluationDoctorNeedAdapter(Context context, List<Evaluation> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.evaluation_doctor_need_listview_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Evaluation data = getItem(position);
        holder.setData(data);
        return convertView;
    }


    class Holder {
        @AFWInjectView(id = R.id.outpatient_office_name)
        TextView officeName;
        @AFWInjectView(id = R.id.doctor_name)
        TextView doctorName;
        @AFWInjectView(id = R.id.charge_date)
        TextView chargeDate;
        @AFWInjectView(id = R.id.image_show)
        ImageView imageShow;

        /**
         * The injector binds the annotated fields by their view ids from this row, so setData can
         * use them right away.
         */
        public Holder(View convertView) {
            AFWInjector.getInstance().injectView(this, convertView);
        }

        public void setData(Evaluation data) {
            EvaluationDoctorNeed evaluationDoctorNeed = (EvaluationDoctorNeed) data;
            officeName.setText(evaluationDoctorNeed.getOutpatientOfficeName());
            doctorName.setText(evaluationDoctorNeed.getDoctorName());
            try {
                // The charge date passes through DateUtil.dateNoFormat and is rewritten from
                // yyyyMMdd to yyyy.MM.dd. On a ParseException the field is set to empty text so a
                // recycled row does not keep the previous date.
                chargeDate.setText(DateUtil.dateFormat2Format(DateUtil.dateNoFormat(evaluationDoctorNeed.getChargeDate()), "yyyyMMdd", "yyyy.MM.dd"));
            } catch (ParseException e) {
                e.printStackTrace();
                chargeDate.setText("");
            }

            // The doctor drawable is passed for both image options.
            ImageLoaderUtils.displayImage(imageShow, evaluationDoctorNeed.getPhotourl(),
                    ImageLoaderUtils.getNormalOptions(R.drawable.doctor, R.drawable.doctor));
        }
    }
}
