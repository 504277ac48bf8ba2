/*
 * Shows already-rated visits, one expandable row each, with doctor photo, department, doctor name,
 * clinic date, a text comment and three 1-to-5 scores for attitude, efficiency and effect. The
 * items are typed Evaluation, but Holder.setData and the row click listener cast them to
 * EvaluationDoctorHave, so the list must hold only that subtype. The expanded state lives in the
 * item's isOpen flag rather than in the view. A tap flips the flag and toggles the comment block,
 * and setData restores the block from the flag whenever a recycled view is rebound.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Evaluation;
import com.fenbetor.palmhospital.bean.EvaluationDoctorHave;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;

import java.text.ParseException;
import java.util.List;

/**
 * 已评价
 */
public class EvaluationDoctorHaveAdapter extends ListAdapter<Evaluation> {


    public EvaluationDoctorHaveAdapter(Context context, List<Evaluation> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.evaluation_doctor_have_listview_item, parent, false);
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
        @AFWInjectView(id = R.id.doctor_image)
        private ImageView doctorImage;
        @AFWInjectView(id = R.id.outpatient_office_name)
        TextView outpatientOfficeName;
        @AFWInjectView(id = R.id.doctor_name)
        TextView doctorName;
        @AFWInjectView(id = R.id.clinic_date)
        TextView clinicDate;
        @AFWInjectView(id = R.id.comments)
        TextView comments;
        @AFWInjectView(id = R.id.comments_ll)
        LinearLayout commentsLL;
        @AFWInjectView(id = R.id.attitude_tv)
        TextView attitudeTv;
        @AFWInjectView(id = R.id.efficiency_tv)
        TextView efficiencyTv;
        @AFWInjectView(id = R.id.effect_tv)
        TextView effectTv;
        @AFWInjectView(id = R.id.attitude_image)
        TextView attitudeImage;
        @AFWInjectView(id = R.id.effect_image)
        TextView effectImage;
        @AFWInjectView(id = R.id.efficiency_image)
        TextView efficiencyImage;

        /**
         * Indexed by score minus one, so scores must be 1 to 5. Score 2 has the colour of score 1
         * and score 4 that of score 3, as their labels group them.
         */
        int[] colors = new int[]{
                Color.rgb(232,76,50),
                Color.rgb(232,76,50),
                Color.rgb(110,182,232),
                Color.rgb(110,182,232),
                Color.rgb(98,192,130)
        };

        public Holder(View convertView) {
            AFWInjector.getInstance().injectView(this, convertView);
            // The listener reads Holder.this.evaluation, which setData replaces on each bind, so
            // it toggles whichever item the recycled row currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EvaluationDoctorHave) Holder.this.evaluation).setOpen(!((EvaluationDoctorHave) Holder.this.evaluation).isOpen());
                    if (((EvaluationDoctorHave) Holder.this.evaluation).isOpen()) {
                        commentsLL.setVisibility(View.VISIBLE);
                    } else {
                        commentsLL.setVisibility(View.GONE);
                    }
                }
            });
        }

        private Evaluation evaluation;

        public void setData(Evaluation data) {
            this.evaluation = data;
            EvaluationDoctorHave evaluationDoctorHave = (EvaluationDoctorHave) data;
            ImageLoaderUtils.displayImage(doctorImage, evaluationDoctorHave.getPhotourl(),
                    ImageLoaderUtils.getNormalOptions(R.drawable.doctor, R.drawable.doctor));
            outpatientOfficeName.setText(evaluationDoctorHave.getOutpatientOfficeName());
            doctorName.setText(evaluationDoctorHave.getDoctorName());
            try {
                // The clinic date passes through DateUtil.dateNoFormat and is then rewritten from
                // yyyyMMdd to yyyy.MM.dd. A ParseException is logged and leaves the field blank
                // instead of showing a stale date.
                clinicDate.setText(DateUtil.dateFormat2Format(DateUtil.dateNoFormat(evaluationDoctorHave.getClinicDate()), "yyyyMMdd", "yyyy.MM.dd"));
            } catch (ParseException e) {
                e.printStackTrace();
                clinicDate.setText("");
            }
            // A missing or empty comment shows the "暂无文字评价" placeholder, so the expanded block is
            // never blank.
            comments.setText(CharacterUtil.isNullOrEmpty(evaluationDoctorHave.getComments()) ? "暂无文字评价" : evaluationDoctorHave.getComments());
            // Because rows are recycled, visibility is set from the flag on every bind; setting it
            // only in the click listener would let another item's open state leak into this row.
            if (evaluationDoctorHave.isOpen()) {
                commentsLL.setVisibility(View.VISIBLE);
            } else {
                commentsLL.setVisibility(View.GONE);
            }


            // Each score string is parsed with Integer.parseInt, and a non-numeric value throws
            // NumberFormatException. Scores 1 and 2 read 不满意, 3 and 4 read 满意, and 5 reads 很满意.
            // For example, "4" uses colors[3], the blue, and shows 满意.
            String attitude =  evaluationDoctorHave.getAttitude();
            int att = Integer.parseInt(attitude);
            attitudeTv.setTextColor(colors[att-1]);
            attitudeImage.setTextColor(colors[att-1]);
            if(att < 3){
                attitudeImage.setText("不满意");
            }else if(att < 5){
                attitudeImage.setText("满意");
            }else{
                attitudeImage.setText("很满意");
            }

            // Efficiency follows the same parsing, colour index and label rules as attitude.
            String efficiency = evaluationDoctorHave.getEfficiency();
            int eff = Integer.parseInt(efficiency);
            efficiencyTv.setTextColor(colors[eff-1]);
            efficiencyImage.setTextColor(colors[eff-1]);
            if(eff < 3){
                efficiencyImage.setText("不满意");
            }else if(eff < 5){
                efficiencyImage.setText("满意");
            }else{
                efficiencyImage.setText("很满意");
            }

            // Effect uses the same mapping; a score of 5 gives colors[4], the green, and 很满意.
            String effect = evaluationDoctorHave.getEffect();
            int ser = Integer.parseInt(effect);
            effectTv.setTextColor(colors[ser-1]);
            effectImage.setTextColor(colors[ser-1]);
            if(ser < 3){
                effectImage.setText("不满意");
            }else if(ser < 5){
                effectImage.setText("满意");
            }else{
                effectImage.setText("很满意");
            }
        }
    }
}
