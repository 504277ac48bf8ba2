/*
 * Shows a list of notice items and opens the tapped one in a detail screen. initView sets the
 * header, binds an adapter over the mData list, then asks OtherPageOperator for the list. The
 * callback replaces mData's contents in place and notifies the adapter, so the adapter keeps
 * reading the same list object throughout.
 */
package com.fenbetor.palmhospital.view.activies.page.hospital;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AttendanceGuide;
import com.fenbetor.palmhospital.prescent.adapter.AttendanceGuideAdapter;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.OtherPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/***
 * 注意事项列表
 */
public class AnnouncementsActivity extends BaseActivity {	
	
	@AFWInjectView(id = R.id.listview)
    private ListView listview;
	
	private AttendanceGuideAdapter mAdapter;
	/**
	 * Shared with mAdapter by reference, so it is only ever changed in place; assigning a new list
	 * here would leave the adapter showing the old one.
	 */
	private List<AttendanceGuide> mData = new ArrayList<AttendanceGuide>();

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "注意事项", R.drawable.back,
				0, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				onBackPressed();				
			}
		}, null));
		
		// The adapter is bound while mData is still empty, so the list shows no rows until the
		// request below answers.
		mAdapter = new AttendanceGuideAdapter(context, mData);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,AnnounceDetailActivity.class);
				// The detail screen reads the item back under the "attendanceGuide" key.
				intent.putExtra("attendanceGuide", mData.get(position));
				IntentUtil.startActivity(context, intent, null);				
			}
		});
		
		// Clearing before addAll makes each callback replace the rows rather than append them, so
		// a repeated delivery never duplicates entries.
		OtherPageOperator.getAnnounceList(context, new CallBackInterface<List<AttendanceGuide>>() {
			@Override
			public void callBack(List<AttendanceGuide> guides) {
				mData.clear();
				mData.addAll(guides);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
}
