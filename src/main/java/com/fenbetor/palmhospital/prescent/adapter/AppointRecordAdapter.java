/*
 * Shows a patient's appointment records as rows of appoint_record_listview_item: date and time
 * slot, doctor photo and name, clinic office, current hospital name and waiting number. When a
 * Holder is built, once per inflated row, AFWInjector fills its child views from the
 * @AFWInjectView ids. Each bind stores the record and its position in the holder, so the cancel
 * button's touch listener, attached only once in the constructor, acts on the row currently shown.
 * A cancel tap that is not a rapid repeat passes that record and position to cancleItemRecord.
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
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AppointRecord;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;

import java.text.ParseException;
import java.util.List;

public class AppointRecordAdapter extends ListAdapter<AppointRecord>{

	public AppointRecordAdapter(Context context, List<AppointRecord> appointRecords) {
		super(context, appointRecords);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.appoint_record_listview_item, parent,false);
			Holder holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		holder.setData(getItem(position),position);
		return convertView;
	}

	class Holder{
		@AFWInjectView(id = R.id.record_time_txt)
		TextView recordTimeTxt;
		@AFWInjectView(id = R.id.record_doctor_icon)
		private ImageView recordDoctorIcon;
		@AFWInjectView(id = R.id.doctor_name_txt)
		private TextView doctorNameTxt;
		@AFWInjectView(id = R.id.record_office_txt)
		private TextView recordOfficeTxt;
		@AFWInjectView(id = R.id.record_hospital_txt)
		private TextView recordHospitalTxt;
		@AFWInjectView(id = R.id.wait_number_txt)
		private TextView waitNumberTxt;
		@AFWInjectView(id = R.id.cancle_btn)
		private TextView cancleBtn;
		
		private int position;
		private AppointRecord appointRecord;
		public Holder(View convertView){
			AFWInjector.getInstance().injectView(this, convertView);			
			// The cancel button is hidden when the hospital config entry for appointment
			// cancellation equals YesOrNo.NO. The empty-string prefix turns a missing entry into
			// "null", which does not match, so the button then stays visible. This check runs once
			// per inflated row, not on each bind.
			if(YesOrNo.NO.equals(""+HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_APPOINTMENT_CANCEL))){
				cancleBtn.setVisibility(View.GONE);
			}
			cancleBtn.setOnTouchListener(new OnTouchListenerImp(cancleBtn, new CallBackInterface<View>() {
				@Override
				public void callBack(View view) {
					
					// TouchFastUtil filters rapid repeated taps, so one press does not trigger the
					// cancel twice.
					if (!TouchFastUtil.isFastDoubleClick()) {
						cancleItemRecord(appointRecord,position);
					}
				}
			}));
		}
		
		public void setData(AppointRecord appointRecord, int position){
			this.appointRecord = appointRecord;
			this.position = position;
			try {
				// The appointment date is normalized by dateNoFormat and then reformatted from
				// yyyyMMdd to the dot-separated yyyy.MM.dd. The time slot text is appended after a
				// space, or nothing if it is null or empty.
				recordTimeTxt.setText(DateUtil.dateFormat2Format(DateUtil.dateNoFormat(appointRecord.getAppointmentDate()), "yyyyMMdd", "yyyy.MM.dd")+" "+(CharacterUtil.isNullOrEmpty(appointRecord.getCommendTime())?"":appointRecord.getCommendTime()));
			} catch (ParseException e) {
				e.printStackTrace();
				// If the date cannot be parsed, the field is cleared so it does not keep the text
				// of a previously bound record.
				recordTimeTxt.setText("");
			}
			ImageLoaderUtils.displayImage(recordDoctorIcon, appointRecord.getPhotourl(), ImageLoaderUtils.getNormalOptions(R.drawable.doctor,R.drawable.doctor));
			doctorNameTxt.setText(""+appointRecord.getDoctorName());
			recordOfficeTxt.setText(""+appointRecord.getOutpatientOfficeName());
			// The hospital shown is the app's current hospital, not a value taken from the record.
			recordHospitalTxt.setText(""+HospitalManager.getInstance().getCurrentHospital().getHospitalName());
			// The waiting number is followed by the character for number, e.g. 12 becomes 12号.
			waitNumberTxt.setText(appointRecord.getWaitNumber()+"号");
		}
	}
	
	/**
	 * Receives the record and list position last bound to the tapped row; its body is empty in
	 * this class.
	 */
	public void cancleItemRecord(AppointRecord appointRecord,int position){
		
	}
	
}
