/*
 * Lists appointment approaches as two-line rows: each map's "title" goes to text1 and "detail" to
 * text2 through a SimpleAdapter that shares mData. Subclasses can change the header and the data
 * source by overriding getDefaultTitle and load.
 */
package com.fenbetor.palmhospital.view.activies.page.appoint;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.operator.AppointPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 就诊人预约挂号：医院的各种预约途径，每项标题和说明。
 */
public class AppointLiteActivity extends BaseActivity {
	@AFWInjectView(id = R.id.listview)
	private ListView listView;

	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		// receiveTitle, when set, wins over getDefaultTitle.
		addHeader(new HeaderViewBar(context, receiveTitle != null ? receiveTitle : getDefaultTitle(), R.drawable.back, 0,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View view) {
						onBackPressed();
					}
				}, null));
		mAdapter = new SimpleAdapter(context, mData, android.R.layout.simple_list_item_2,
				new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
		listView.setAdapter(mAdapter);
		load(new CallBackInterface<List<Map<String, String>>>() {
			@Override
			public void callBack(List<Map<String, String>> data) {
				// Refilled in place because SimpleAdapter holds this same list.
				mData.clear();
				mData.addAll(data);
				mAdapter.notifyDataSetChanged();
				if (data.isEmpty()) {
					showNOData(R.drawable.no_data, "空空的，啥也没有");
				}
			}
		});
	}

	protected String getDefaultTitle() {
		return "预约挂号";
	}

	/**
	 * An override must pass its list to callBack, which refills mData and shows the no-data view
	 * when the list is empty.
	 */
	protected void load(CallBackInterface<List<Map<String, String>>> callBack) {
		AppointPageOperator.getApproach(context, callBack);
	}
}
