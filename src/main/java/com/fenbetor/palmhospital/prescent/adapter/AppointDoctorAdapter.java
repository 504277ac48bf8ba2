/*
 * Binds a list of bookable doctors to rows of appoint_doctor_listview_item, showing photo, name,
 * level, registration fee and speciality. getView inflates a row only when the list offers no
 * recycled view and stores a Holder as that view's tag. On every call, for a new or a recycled
 * view, it rebinds that holder to the item at the given position.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AppointDoctor;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;

import java.util.List;

public class AppointDoctorAdapter extends ListAdapter<AppointDoctor>{

	public AppointDoctorAdapter(Context context,List<AppointDoctor> mData) {
		super(context,mData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.appoint_doctor_listview_item, parent,false);
			// The holder caches the child views it looks up, so findViewById runs once per
			// inflated row rather than on every bind.
			Holder holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		holder.setData(getItem(position));
		return convertView;
	}
	
	
	class Holder{
		
		ImageView doctorIconImg;
		TextView doctorNameTxt;
		TextView doctorLevelTxt;	
		TextView doctorKfje;
		TextView doctorSpecialTxt;

		
		public Holder(View convertView){
			doctorIconImg=(ImageView)convertView.findViewById(R.id.doctor_icon_img);
			doctorNameTxt=(TextView)convertView.findViewById(R.id.doctor_name_txt);
			doctorLevelTxt=(TextView)convertView.findViewById(R.id.doctor_level_txt);
			doctorKfje=(TextView)convertView.findViewById(R.id.doctor_kfje);
			doctorSpecialTxt=(TextView)convertView.findViewById(R.id.doctor_special_txt);
		}
		
		public void setData(AppointDoctor appointDoctor){
			// The doctor drawable is passed as both the placeholder and the fallback image in the
			// loader options.
			ImageLoaderUtils.displayImage(doctorIconImg,  appointDoctor.getPhotourl(), ImageLoaderUtils.getNormalOptions(R.drawable.doctor,R.drawable.doctor));
			// The empty-string prefix makes a null name show as the word null instead of being
			// passed as null.
			doctorNameTxt.setText(""+appointDoctor.getDoctorName());
			
			// Level, fee and speciality each hide their view when the value is null or empty, and
			// set VISIBLE in the other branch, because a recycled row may have been hidden by an
			// earlier item.
			if(CharacterUtil.isNullOrEmpty(appointDoctor.getLevelname())){
				doctorLevelTxt.setVisibility(View.GONE);
			}else {
				doctorLevelTxt.setVisibility(View.VISIBLE);
				doctorLevelTxt.setText(""+appointDoctor.getLevelname());
			}
			/*挂号金额 kfje*/
			if(!CharacterUtil.isNullOrEmpty(appointDoctor.getKFJE())){
				doctorKfje.setVisibility(View.VISIBLE);
				// Shows a registration-and-consultation fee label with a yuan sign, e.g. a fee of
				// 10 reads as the label followed by ￥10.
				doctorKfje.setText("挂号诊疗费："+"￥"+appointDoctor.getKFJE());
			}else{
				doctorKfje.setVisibility(View.GONE);
			}
			
			if(!CharacterUtil.isNullOrEmpty(appointDoctor.getSpeciality())){
				doctorSpecialTxt.setText("擅长:"+appointDoctor.getSpeciality());	
				doctorSpecialTxt.setVisibility(View.VISIBLE);
			}else{
				doctorSpecialTxt.setVisibility(View.GONE);
			}
		}
		
	}
	

}
