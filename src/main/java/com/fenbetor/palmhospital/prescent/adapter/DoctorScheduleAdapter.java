/*
 * Lists doctors with their schedule for a chosen department, showing photo, name, department,
 * level, fee, speciality and a morning or afternoon mark. getView recycles rows through a Holder
 * kept in the view tag, and Holder.setData both fills the views and stores the current
 * DoctorSchedule. When a row is tapped, the touch callback serialises that stored schedule with
 * Gson into a string map passed under "lastPageParam" to DoctorIntroActivity. The constructor's
 * Context is cast to Activity on each tap, so it must be an Activity or the cast throws
 * ClassCastException.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.fenbetor.palmhospital.bean.DoctorSchedule;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.activies.page.doctor.DoctorIntroActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门诊预约挂号选择科室后的医生列表
 */
public class DoctorScheduleAdapter extends ListAdapter<DoctorSchedule> {

    public DoctorScheduleAdapter(Context context, List<DoctorSchedule> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.doctor_schedule_listview_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DoctorSchedule data = getItem(position);
        holder.setData(data);
        return convertView;
    }


    class Holder {
        @AFWInjectView(id = R.id.doctor_img)//医生头像
        ImageView doctorImg;
        @AFWInjectView(id = R.id.doctor_name_txt)//医生姓名
        TextView doctorNameTxt;
        @AFWInjectView(id = R.id.tv_office)//科室
        TextView officeTxt;
        @AFWInjectView(id = R.id.tv_level)//医生级别
        TextView levelTxt;
        @AFWInjectView(id = R.id.doctor_kfje)//挂号诊疗费
        TextView doctorKfje;
        @AFWInjectView(id = R.id.special_txt)//擅长
        TextView specialTxt;
        @AFWInjectView(id = R.id.iv_am)//上午标识
        ImageView amImg;
        @AFWInjectView(id = R.id.iv_pm)//下午标识
        ImageView pmImg;
        @AFWInjectView(id = R.id.line)//线
        View line;

        /**
         * Replaced on every bind, so the touch callback, created once per recycled view, always
         * opens the doctor currently shown in that row.
         */
        private DoctorSchedule doctorSchedule;

        public Holder(final View convertView) {
            AFWInjector.getInstance().injectView(this, convertView);
            convertView.setOnTouchListener(new OnTouchListenerImp(convertView,
                    new CallBackInterface<View>() {
                        @Override
                        public void callBack(View v) {
                            // The tap is acted on only when TouchFastUtil.isFastDoubleClick
                            // returns false.
                            if (!TouchFastUtil.isFastDoubleClick()) {
                                Gson gson = new Gson();
                                Map<String, String> lastPageParam = new HashMap<>();
                                // The schedule travels as a JSON string inside a HashMap, which is
                                // Serializable and so can be put in the Intent. The next screen
                                // has to parse the "doctorSchedule" key back with the same bean
                                // shape.
                                lastPageParam.put("doctorSchedule", gson.toJson(Holder.this.doctorSchedule));
                                Intent intent = new Intent();
                                intent.setClass(context, DoctorIntroActivity.class);
                                intent.putExtra("lastPageParam", (Serializable) lastPageParam);
                                IntentUtil.startActivity((Activity) context, intent, null);
                            }
                        }
                    }));
            if(YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_CONSULTATION)
                    ) && UserManager.getInstance().getUser()!= null){
            }
        }

        public void setData(DoctorSchedule data) {
            this.doctorSchedule = data;
            ImageLoaderUtils.displayImage(doctorImg, data.getPhotourl(), ImageLoaderUtils.getNormalOptions(R.drawable.doctor, R.drawable.doctor));
            doctorNameTxt.setText("" + data.getDoctorName());// 医生姓名
            officeTxt.setText("" + data.getOutCallOfficeName());// 科室名称
            // Every "号" character is removed, so "专家号" becomes "专家"; a null type shows empty text.
            levelTxt.setText(data.getRegistrationType() != null?data.getRegistrationType().replaceAll("号",""):"");// 医生级别
            if (!CharacterUtil.isNullOrEmpty(data.getKFJE())) {
                doctorKfje.setVisibility(View.VISIBLE);
                doctorKfje.setText("挂号诊疗费：￥" + data.getKFJE());//专家挂号费
            } else {
                doctorKfje.setVisibility(View.GONE);
            }
            // The separator between department and level appears only when both strings are
            // non-null and non-empty.
            if (data.getOutCallOfficeName() == null || data.getOutCallOfficeName().length() == 0 || data.getRegistrationType() == null || data.getRegistrationType().length() == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);//如果科室和级别都存在显示线条
            }

            if (!CharacterUtil.isNullOrEmpty(data.getSpeciality())) {
                specialTxt.setVisibility(View.VISIBLE);
                specialTxt.setText("擅长:" + data.getSpeciality());
            } else {
                specialTxt.setVisibility(View.GONE);
            }
            // 上下午标志，小时小于13为上午，否则为下午
            if (!CharacterUtil.isNullOrEmpty(data.getOutCallStartTime()) && !CharacterUtil.isNullOrEmpty(data.getOutCallEndTime())) {
                String startTime = data.getOutCallStartTime();
                String endTime = data.getOutCallEndTime();
                if (startTime == null || startTime.length() == 0) {
                    amImg.setVisibility(View.GONE);
                } else {
                    if (Integer.valueOf(startTime.substring(0, 2)) < 13) {
                        amImg.setVisibility(View.VISIBLE);
                        pmImg.setVisibility(View.GONE);

                    } else {
                        amImg.setVisibility(View.GONE);
                        pmImg.setVisibility(View.VISIBLE);
                    }
                }
                // The end time is consulted only when the start was in the morning. Start "08:00"
                // with end "17:00" turns the afternoon mark on as well, so a session spanning noon
                // shows both marks. If both times are morning, the afternoon mark stays hidden.
                if (pmImg.getVisibility() == View.GONE) {
                    if (endTime != null && endTime.length() != 0) {
                        if (Integer.valueOf(endTime.substring(0, 2)) < 13) {
                            amImg.setVisibility(View.VISIBLE);
                        } else {
                            pmImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                amImg.setVisibility(View.GONE);
                pmImg.setVisibility(View.GONE);
            }
        }

    }
}
