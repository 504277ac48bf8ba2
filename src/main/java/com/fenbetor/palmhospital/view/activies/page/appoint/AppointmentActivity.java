/*
 * Two-level office picker within the appointment flow. The parentOffice field decides the level:
 * null means top-level offices are listed. A top-level office whose getHasChild is "1" becomes
 * parentOffice, after which loadOffice fetches again with it. offices and officeNames are kept
 * index-aligned, so a tapped position indexes both. A final choice copies lastPageParam, adds the
 * office JSON, and hands the map to AppointController.goToNexStep.
 */
package com.fenbetor.palmhospital.view.activies.page.appoint;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AppointOffice;
import com.fenbetor.palmhospital.prescent.controller.AppointController;
import com.fenbetor.palmhospital.prescent.custom.AppointProtectedView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.AppointPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约挂号：选择科室。有子科室的科室先列出子科室；所选科室以 "office"（选了子科室时为上级科室，子科室为
 * "officeChild"）加入 lastPageParam，交给 AppointController 的下一步。
 */
public class AppointmentActivity extends BaseActivity {
	@AFWInjectView(id = R.id.listview)
	private ListView listView;

	private Map<String, String> lastPageParam;
	private List<AppointOffice> offices = new ArrayList<AppointOffice>();
	// 正在列出其子科室的科室，列出上级科室时为空
	private AppointOffice parentOffice;
	private List<String> officeNames = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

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
		headerViewBar.setTitleTxt("选择科室");
		addHeader(headerViewBar);

		lastPageParam = (Map<String, String>) getIntent().getSerializableExtra("lastPageParam");
		if (lastPageParam == null) {
			lastPageParam = new HashMap<String, String>();
		}
		// The adapter shows officeNames only; the AppointOffice behind a row is the entry of
		// offices at the same position.
		mAdapter = new ArrayAdapter<String>(context, R.layout.popup_text_item, officeNames);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppointOffice office = offices.get(position);
				// Only the top level can descend: once parentOffice is set, a child whose hasChild
				// is "1" is chosen directly instead of opening a third level.
				if (parentOffice == null && "1".equals(office.getHasChild())) {
					parentOffice = office;
					loadOffice();
					return;
				}
				Map<String, String> map = new HashMap<String, String>(lastPageParam);
				// Example: choosing child C under parent P stores P under "office" and C under
				// "officeChild". Choosing a top-level office without children stores just that
				// office.
				map.put("office", new Gson().toJson(parentOffice == null ? office : parentOffice));
				if (parentOffice != null) {
					map.put("officeChild", new Gson().toJson(office));
				}
				Intent intent = new Intent();
				intent.putExtra("lastPageParam", (Serializable) map);
				AppointController.goToNexStep(context, intent);
			}
		});

		// 第一步先看预约协议，关闭后再加载
		if (getIntent().getStringExtra("showProtected") != null) {
			// Any non-null "showProtected" value shows the agreement first. loadOffice then runs
			// only from dialogClose, so nothing is listed until the dialog closes.
			new AppointProtectedView(context) {
				@Override
				public void dialogClose() {
					loadOffice();
				}
			};
		} else {
			loadOffice();
		}
	}

	private void loadOffice() {
		// parentOffice selects what is fetched: null for the top level, otherwise the chosen
		// office is passed along with the request parameters.
		AppointPageOperator.getOffice(context, AppointPageOperator.requestParam(lastPageParam), parentOffice, new CallBackInterface<List<AppointOffice>>() {
			@Override
			public void callBack(List<AppointOffice> data) {
				offices.clear();
				offices.addAll(data);
				// Both lists are rebuilt together from data so that their positions keep matching.
				officeNames.clear();
				for (AppointOffice office : data) {
					officeNames.add(office.getOutpatientOfficeName());
				}
				mAdapter.notifyDataSetChanged();
				if (data.isEmpty()) {
					showNOData(R.drawable.no_appoint, "暂无可预约科室");
				}
			}
		});
	}
}
