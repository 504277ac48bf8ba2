/*
 * Binds doctors to list rows with photo, name, department, level, speciality and registration fee,
 * and wires two navigation actions. Each Holder is created once per inflated row and installs both
 * listeners then. Both listeners read the holder's professor field, which setData replaces on
 * every bind, so a recycled row always opens the doctor it currently shows. A touch on the row
 * opens DoctorIntroActivity and the message area opens OnlineLeaveMessageActivity; both cast the
 * adapter's context to Activity, so the adapter must be built with an Activity context.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Professor;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.activies.page.doctor.DoctorIntroActivity;
import com.fenbetor.palmhospital.view.activies.page.doctor.OnlineLeaveMessageActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfessorIntroAdapter extends ListAdapter<Professor> {

    public ProfessorIntroAdapter(Context context, List<Professor> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.doctor_schedule_listview_item, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();
        holder.setData(getItem(position));
        return convertView;
    }

    class Holder {
        @AFWInjectView(id = R.id.doctor_img)
        ImageView doctorImg;             //头像
        @AFWInjectView(id = R.id.doctor_name_txt)
        TextView doctorNameTxt;           //名字
        @AFWInjectView(id = R.id.doctor_kfje)
        TextView doctorKfje;             //挂号诊疗费
        @AFWInjectView(id = R.id.line)
        View line;
        @AFWInjectView(id = R.id.tv_office)
        TextView officeTxt;               //科室
        @AFWInjectView(id = R.id.tv_level)
        TextView levelTxt;               //级别
        @AFWInjectView(id = R.id.special_txt)
        TextView specialTxt;             //特长

        @AFWInjectView(id = R.id.iv_am)
        ImageView amImg;                 //上午
        @AFWInjectView(id = R.id.iv_pm)
        ImageView pmImg;                 //下午
        @AFWInjectView(id = R.id.zxliuyan_layout)
        private LinearLayout zxliuyanLayout;
        /**
         * Doctor currently bound to this row; set by setData and read by both click handlers.
         */
        private Professor professor;

        public Holder(View view) {
            AFWInjector.getInstance().injectView(this, view);
            view.setOnTouchListener(new OnTouchListenerImp(view, new CallBackInterface<View>() {
                @Override
                public void callBack(View v) {

                    // Touches that TouchFastUtil reports as a fast double click are ignored, which
                    // keeps repeated taps from opening several detail screens.
                    if (!TouchFastUtil.isFastDoubleClick()) {
                        // The doctor is sent as JSON under the key professor inside a map that is
                        // passed as the lastPageParam extra; HashMap is Serializable, and the cast
                        // picks the Serializable overload of putExtra.
                        Gson gson = new Gson();
                        Map<String, String> lastPageParam = new HashMap<String, String>();
                        lastPageParam.put("professor", gson.toJson(professor));
                        Intent intent = new Intent();
                        intent.setClass(context, DoctorIntroActivity.class);
                        intent.putExtra("lastPageParam", (Serializable) lastPageParam);
                        IntentUtil.startActivity((Activity) context, intent, null);

                    }
                }
            }));
            // Whether the message area shows is decided only here, when the row is inflated: it
            // needs the SUPPORT_CONSULTATION entry to equal YesOrNo.YES and a non-null user from
            // UserManager. setData never revisits this, so rows inflated before a login or a
            // configuration change keep their earlier state.
            if (YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_CONSULTATION))){
                if(UserManager.getInstance().getUser()!=null){
                    zxliuyanLayout.setVisibility(View.VISIBLE);
                    zxliuyanLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,OnlineLeaveMessageActivity.class);
                            // Here the Professor object itself is the extra rather than JSON, so
                            // Professor has to be Serializable or Parcelable for this call to
                            // compile.
                            intent.putExtra("professor",professor);
                            IntentUtil.startActivity((Activity) context, intent, null);
                        }
                    });
                }else{
                    zxliuyanLayout.setVisibility(View.GONE);
                }
            }else {
                zxliuyanLayout.setVisibility(View.GONE);
            }
        }

        public void setData(Professor professor) {
            this.professor = professor;
            ImageLoaderUtils.displayImage(doctorImg, professor.getPhotoUrl(), ImageLoaderUtils.getNormalOptions(R.drawable.doctor, R.drawable.doctor));
            doctorNameTxt.setText(professor.getName() + "");
            officeTxt.setText(professor.getDepartmentName()+"");
            // The level is cleared when empty so a recycled row does not keep the previous
            // doctor's level.
            if (!CharacterUtil.isNullOrEmpty(professor.getLevelName())) {
                levelTxt.setText(professor.getLevelName() + "");
            } else {
                levelTxt.setText("");
            }

            // The separator line shows only when the department name is non-null and non-empty,
            // and it is hidden again for a recycled row otherwise.
            if (professor.getDepartmentName() != null && professor.getDepartmentName().length() != 0) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }

            // The speciality gets a fixed label prefix and is hidden entirely when empty.
            if (!CharacterUtil.isNullOrEmpty(professor.getSpeciality())) {
                specialTxt.setVisibility(View.VISIBLE);
                specialTxt.setText("擅长:" + professor.getSpeciality());
            } else {
                specialTxt.setVisibility(View.GONE);
            }

            //上午下午
            amImg.setVisibility(View.GONE);
            // Both half-day images are hidden on every bind; nothing in this adapter ever makes
            // them visible.
            pmImg.setVisibility(View.GONE);

            // The fee is shown after a fixed label and the ￥ sign, so a KFJE of 10 appears as ￥10;
            // the view is hidden when the value is empty.
            if (!CharacterUtil.isNullOrEmpty(professor.getKFJE())) {
                doctorKfje.setVisibility(View.VISIBLE);
                doctorKfje.setText("挂号诊疗费：￥" + professor.getKFJE() + "");
            } else {
                doctorKfje.setVisibility(View.GONE);
            }
        }
    }
}
