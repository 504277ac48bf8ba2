/*
 * Fills settlement history rows, each showing a record's date, doctor, department and total charge
 * after a Chinese label and a tab-colon-tab separator. Holder fields are bound by their annotation
 * ids when AFWInjector.injectView runs in the constructor, so that call must come before any field
 * is used. getView inflates and tags a holder once per row view, then rebinds it on every call.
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
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.SettlementRecord;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;

import java.text.ParseException;
import java.util.List;

/**
 * 结算界面 历史记录 Adapter
 * @see SettlementRecord
 */
public class SettlementRecordAdapter extends ListAdapter<SettlementRecord>{


	public SettlementRecordAdapter(Context context, List<SettlementRecord> data) {
		super(context, data);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.settlement_record_listview_item, parent, false);
			Holder holder = new Holder(convertView);
			convertView.setTag(holder);
		} 
		Holder holder = (Holder) convertView.getTag();
		holder.setData(getItem(position));
		return convertView;
	}
	
	class Holder{
		@AFWInjectView(id=R.id.excute_time)
		TextView excuteTime;
		@AFWInjectView(id=R.id.doctor_name)
		TextView doctorName;
		@AFWInjectView(id=R.id.hospital_name)
		TextView hospitalName;
		@AFWInjectView(id=R.id.outpatient_office_name)
		TextView outpatientOfficeName;
		@AFWInjectView(id=R.id.money)
		TextView money;
		
		public Holder(View v) {
			AFWInjector.getInstance().injectView(this, v);

			// The hospital name comes from the current hospital, not from the record, and setData
			// never touches it, so a row keeps the name that was current when it was inflated.
			Hospital hos = HospitalManager.getInstance().getCurrentHospital();
			hospitalName.setText("医院\t:\t"+hos.getHospitalName());
		}
		
		public void setData(SettlementRecord record) {
			try {
				excuteTime.setText("日期\t:\t"+DateUtil.dateFormat2Format(DateUtil.dateNoFormat(record.getChargeDate()), "yyyyMMdd", "dd日"));
			} catch (ParseException e) {
				e.printStackTrace();
				excuteTime.setText("日期\t:\t"+record.getChargeDate());
			}
			doctorName.setText("医生\t:\t"+record.getDoctorName());
			outpatientOfficeName.setText("科室\t:\t"+record.getOutpatientOfficeName());
			try {
				// Unlike the detail rows, the total has no ￥ sign: "30" shows as 30.00, and a null
				// or non-numeric value leaves the field empty.
				money.setText(String.format("%.02f", Float.parseFloat(record.getTotalCharge())));
			} catch (Exception e) {
				e.printStackTrace();
				money.setText("");
			}
		}
	}

}
