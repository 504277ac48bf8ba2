/*
 * Lists bookable time slots as a vertical timeline, one row per AppointTime, each with a time
 * range, a waiting or queue number and an appoint button. The caller passes a callback in the
 * constructor, and a tap on a row's button reports only that row's position through it. Because
 * row views are recycled, the holder keeps the latest bound position, and most visibility checks
 * set state in both branches. Timeline decoration depends on position and on the am/pm flag: the
 * first row starts the line, and every row flagged pm shows a pm marker.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AppointTime;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;

import java.util.List;

public class AppointTimeAdapter extends ListAdapter<AppointTime>{

    /**
     * Receives the position of the row whose appoint button was tapped.
     */
    private CallBackInterface<Integer> mAppointClick;

    public AppointTimeAdapter(Context context,List<AppointTime> mData,CallBackInterface<Integer> appointClick) {
		super(context,mData);
		this.mAppointClick = appointClick;

    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		
		if (convertView == null) {			
			convertView = LayoutInflater.from(context).inflate(R.layout.appoint_time_listview_item, parent,false);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder=(ViewHolder)convertView.getTag();
		holder.setData(position, getItem(position));
		return convertView;
	}	
	
	class ViewHolder{
		
		@AFWInjectView(id = R.id.text1)
		public TextView text1;
		@AFWInjectView(id = R.id.wait_num_layout)
		public LinearLayout waitNumLayout;
		@AFWInjectView(id = R.id.text2)
		public TextView text2;
		@AFWInjectView(id = R.id.limit_txt)
		public TextView limitTxt;
		@AFWInjectView(id = R.id.text3)
		public TextView text3;
		@AFWInjectView(id =R.id. text4)
		public TextView text4;
		@AFWInjectView(id = R.id.iv_ampm)
		public ImageView iv_ampm;
		@AFWInjectView(id = R.id.view_above)
		public View view_above;
		@AFWInjectView(id = R.id.view_below)
		public View view_below;
		@AFWInjectView(id = R.id.view_fill)
		public View view_fill;
		
		private int position=0;
		
		public ViewHolder(View convertView){
			AFWInjector.getInstance().injectView(this, convertView);
			// The listener is attached once per inflated row and reads the holder's position field
			// at tap time. After recycling it therefore reports the row currently shown, and
			// before any bind it would report 0.
			text3.setOnTouchListener(new OnTouchListenerImp(text3, new CallBackInterface<View>() {
				@Override
				public void callBack(View view) {
					mAppointClick.callBack(position);
				}
			}));
		}
		
		
		public void setData(int position,AppointTime appointTime){
			// The digital-style font is loaded from assets on each bind and applied to the start
			// and end time texts.
			Typeface face =Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGII.TTF");
			text1.setTypeface(face);
			text4.setTypeface(face);			
			text3.setText("预约");
			/*特定医院特殊处理*/
			if("510101".equals(HospitalManager.getInstance().getCurrentHospital().getHospitalId())){
				waitNumLayout.setVisibility(View.VISIBLE);
				/*当前排队号*/
				text2.setText(""+appointTime.getCurrentNumber());
				/*可预约号数*/
				limitTxt.setText(""+appointTime.getLimitNumber());
			}else{
				limitTxt.setText("候诊号");
				if(CharacterUtil.isNullOrEmpty(appointTime.getWaitNumber())){
					waitNumLayout.setVisibility(View.GONE);
				}else {
					waitNumLayout.setVisibility(View.VISIBLE);

					try {
						// Numeric waiting numbers are padded to two digits, e.g. "7" shows as 07.
						// A value that fails to parse, such as one containing letters, falls back
						// to its raw text.
						text2.setText(String.format("%02d",Integer.parseInt(""+appointTime.getWaitNumber())));
					} catch (Exception e) {
						text2.setText(""+appointTime.getWaitNumber());
					}
				}
			}
			
			/*开始时间waitTime*/
			if(!CharacterUtil.isNullOrEmpty(appointTime.getTimeFrameStart())){
				text1.setText(""+appointTime.getTimeFrameStart());
				
				if(!CharacterUtil.isNullOrEmpty(appointTime.getTimeFrameEnd())){
					text4.setText(" - "+appointTime.getTimeFrameEnd());
				}else{
					text4.setText("");
				}
				
			}else{
				text1.setText(""+appointTime.getWaitTime());
			}				
			this.position=position;
			// The first row hides the line above it, so the timeline begins there, and shows the
			// am marker unless the slot is pm. Other rows hide the marker and show the filler.
			if(position==0){
				view_above.setVisibility(View.INVISIBLE);
				view_below.setVisibility(View.VISIBLE);
				if(!"pm".equals(appointTime.getFlag())){
					iv_ampm.setImageResource(R.drawable.time_am);
				}
				iv_ampm.setVisibility(View.VISIBLE);
				view_fill.setVisibility(View.GONE);
			}else{
				view_above.setVisibility(View.VISIBLE);
				iv_ampm.setVisibility(View.INVISIBLE);
				view_fill.setVisibility(View.VISIBLE);
			}	
			// This runs after the position branch, so a pm row always shows the pm marker and the
			// line below. For example, row 3 flagged pm goes from a hidden marker to a visible pm
			// marker, and its filler is removed.
			if("pm".equals(appointTime.getFlag())){
				iv_ampm.setVisibility(View.VISIBLE);
				iv_ampm.setImageResource(R.drawable.time_pm);
				view_fill.setVisibility(View.GONE);
				view_below.setVisibility(View.VISIBLE);
			}
		}
	}
}
