/*
 * Flattens the hospital's department categories into one list and opens a department's
 * introduction when its row is tapped. Two parallel lists are kept: departments holds the objects
 * and names holds the row text. Both are appended in the same loop, so a row's position indexes
 * both. A tap fetches that department by id through OtherPageOperator.getDepartmentIntro and
 * passes the result to DepartmentIntroContentActivity under "department"; a null reply opens
 * nothing.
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
import com.fenbetor.palmhospital.bean.DepartmentInit;
import com.fenbetor.palmhospital.prescent.adapter.HospitalChoicePopAdapter;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.OtherPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室介绍：各分类的科室，点一个科室取它的介绍，在 DepartmentIntroContentActivity 中显示
 */
public class DepartmentIntroActivity extends BaseActivity {

	@AFWInjectView(id = R.id.listview)
	private ListView listview;

	private List<DepartmentInit.Department> departments = new ArrayList<DepartmentInit.Department>();
	private List<String> names = new ArrayList<String>();
	private HospitalChoicePopAdapter mAdapter;

	@Override
	protected void initView() {
		addHeader(new HeaderViewBar(context, receiveTitle != null ? receiveTitle : "科室介绍", R.drawable.back,
				0, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				onBackPressed();
			}
		}, null));
		mAdapter = new HospitalChoicePopAdapter(context, names, -1);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes departments directly, which depends on names and departments
				// staying aligned.
				OtherPageOperator.getDepartmentIntro(context, departments.get(position).getDepartmentId(), new CallBackInterface<DepartmentInit.Department>() {
					@Override
					public void callBack(DepartmentInit.Department department) {
						if (department != null) {
							Intent intent = new Intent(context, DepartmentIntroContentActivity.class);
							intent.putExtra("department", department);
							IntentUtil.startActivity(context, intent, null);
						}
					}
				});
			}
		});
		// 一行一个科室："分类 · 科室"
		OtherPageOperator.getDepartmentList(context, new CallBackInterface<List<DepartmentInit>>() {
			@Override
			public void callBack(List<DepartmentInit> list) {
				// Each category adds one row per department; for example, a category with three
				// departments adds three rows, each labelled with the category name. The lists are
				// appended to and never cleared, so this expects to run only once.
				for (DepartmentInit init : list) {
					for (DepartmentInit.Department department : init.getDepartmentList()) {
						departments.add(department);
						names.add(init.getTypeName() + " · " + department.getDepartmentName());
					}
				}
				mAdapter.notifyDataSetChanged();
				// With no departments at all, the no-data view is shown.
				showBodyView(departments.isEmpty() ? BodyView.NO_DATA_VIEW : BodyView.CONTENT_VIEW);
			}
		});
	}
}
