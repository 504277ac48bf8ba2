/*
 * Lists the hospital's doctors in a ProfessorIntroAdapter, loading them once through
 * OtherPageOperator.getDoctorList when the page is built. The title is receiveTitle when the
 * caller set one and the default otherwise. The fetched doctors replace mData in place, so the
 * adapter, which holds that same list, sees them.
 */
package com.fenbetor.palmhospital.view.activies.page.doctor;

import android.view.View;
import android.widget.ListView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Professor;
import com.fenbetor.palmhospital.prescent.adapter.ProfessorIntroAdapter;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.OtherPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 名医荟萃：医院的医生列表，点一行看医生介绍（行由 ProfessorIntroAdapter 处理）。
 */
public class ProfessorIntroActivity extends BaseActivity {
	@AFWInjectView(id = R.id.listview)
	private ListView listView;

	private List<Professor> mData = new ArrayList<Professor>();
	private ProfessorIntroAdapter mAdapter;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, receiveTitle != null ? receiveTitle : "名医荟萃", R.drawable.back, 0,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View view) {
						onBackPressed();
					}
				}, null));
		mAdapter = new ProfessorIntroAdapter(context, mData);
		listView.setAdapter(mAdapter);
		OtherPageOperator.getDoctorList(context, new CallBackInterface<List<Professor>>() {
			@Override
			public void callBack(List<Professor> data) {
				mData.clear();
				mData.addAll(data);
				mAdapter.notifyDataSetChanged();
				// An empty result switches to the no-doctor view. A non-empty one keeps the
				// content view that was shown at the start.
				if (data.isEmpty()) {
					showNOData(R.drawable.no_doctor, "暂无医生信息");
				}
			}
		});
	}
}
