/*
 * One step of the appointment flow: lastPageParam arrives on the intent,
 * AppointPageOperator.requestParam turns it into the doctor query, and the result fills mData,
 * which the adapter shares. Tapping a doctor copies lastPageParam, adds that doctor as JSON under
 * "doctor", and passes the new map to AppointController.goToNexStep. The header's right-hand text
 * is the "stepIndex" extra.
 */
package com.fenbetor.palmhospital.view.activies.page.appoint;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AppointDoctor;
import com.fenbetor.palmhospital.prescent.adapter.AppointDoctorAdapter;
import com.fenbetor.palmhospital.prescent.controller.AppointController;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.AppointPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约挂号：选择专家。所选专家以 "doctor" 加入 lastPageParam，交给 AppointController 的下一步。
 */
public class AppointDoctorActivity extends BaseActivity {
	@AFWInjectView(id = R.id.listview)
	private ListView listView;

	private Map<String, String> lastPageParam;
	private List<AppointDoctor> mData = new ArrayList<AppointDoctor>();
	private AppointDoctorAdapter mAdapter;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		HeaderViewBar headerViewBar = new HeaderViewBar(context);
		headerViewBar.addLeftView(HeaderViewBar.ViewType.image, R.drawable.back, "", new CallBackInterface<View>() {
			@Override
			public void callBack(View object) {
				onBackPressed();
			}
		});
		headerViewBar.addRightView(HeaderViewBar.ViewType.txt, 0, getIntent().getStringExtra("stepIndex"), null);
		headerViewBar.setTitleTxt("选择专家");
		addHeader(headerViewBar);

		// Unchecked cast of the serialized extra. A missing extra becomes an empty map, so the
		// copy and requestParam below never get null.
		lastPageParam = (Map<String, String>) getIntent().getSerializableExtra("lastPageParam");
		if (lastPageParam == null) {
			lastPageParam = new HashMap<String, String>();
		}
		mAdapter = new AppointDoctorAdapter(context, mData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A fresh copy on each tap, so lastPageParam itself never gains a "doctor" key
				// across taps.
				Map<String, String> map = new HashMap<String, String>(lastPageParam);
				map.put("doctor", new Gson().toJson(mData.get(position)));
				Intent intent = new Intent();
				// HashMap is Serializable, which the cast needs for putExtra.
				intent.putExtra("lastPageParam", (Serializable) map);
				AppointController.goToNexStep(context, intent);
			}
		});

		AppointPageOperator.getDoctor(context, AppointPageOperator.requestParam(lastPageParam), new CallBackInterface<List<AppointDoctor>>() {
			@Override
			public void callBack(List<AppointDoctor> data) {
				// mData is the adapter's own list, so it is cleared and refilled in place rather
				// than replaced.
				mData.clear();
				mData.addAll(data);
				mAdapter.notifyDataSetChanged();
				if (data.isEmpty()) {
					showNOData(R.drawable.no_doctor, "暂无可预约专家");
				}
			}
		});
	}
}
