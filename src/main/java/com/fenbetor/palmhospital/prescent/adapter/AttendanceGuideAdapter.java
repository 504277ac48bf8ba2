/*
 * Renders guide entries as rows of an icon, a title and a trailing arrow. Icons are looked up by
 * drawable name through ResourceHelper, so each AttendanceGuide carries a drawable resource name
 * rather than an id.
 */
package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.ResourceHelper;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AttendanceGuide;

import java.util.List;

public class AttendanceGuideAdapter extends ListAdapter<AttendanceGuide> {
	
	
	
	public AttendanceGuideAdapter(Context context, List<AttendanceGuide> mData) {
		super(context, mData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.attendance_guide_listview_item, parent,false);
			Holder holder = new Holder(convertView);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		holder.setData(getItem(position));
		return convertView;
	}
	
	class Holder {
		public ImageView ivMain;
		public ImageView ivToReg;
		public TextView tvReg;
		
		/**
		 * Shared helper that turns drawable names into resource ids at bind time.
		 */
		private ResourceHelper resHelper = ResourceHelper.getInstance();
		
		public Holder(View convertView) {
			ivMain = (ImageView) convertView.findViewById(R.id.iv_main);
			ivToReg = (ImageView) convertView.findViewById(R.id.iv_to_reg);
			tvReg = (TextView) convertView.findViewById(R.id.tv_reg);
		}
		
		public void setData(AttendanceGuide ag){
			tvReg.setText(""+ag.getTitle());
			
			// The icon string is used as a drawable name; a null icon becomes the name "null".
			ivMain.setBackgroundResource(resHelper.getResourceId(
					ResourceHelper.mDrawable,
					""+ag.getIcon()));
			
			// Every row uses the same drawable named next for the arrow, and it is resolved again
			// on each bind.
			ivToReg.setBackgroundResource(resHelper.getResourceId(
					ResourceHelper.mDrawable,
					"next"));
		}
	}
}
