/*
 * Builds a read-only list from AppBackgroundService's TASK_MESSAGE tasks once, in initView.
 * Nothing here refreshes it, so new messages appear only when the page is created again.
 */
package com.fenbetor.palmhospital.view.activies.page.alarm;

import android.view.View;
import android.widget.ListView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.CommonBean;
import com.fenbetor.palmhospital.bean.Task;
import com.fenbetor.palmhospital.prescent.adapter.IconTextAdapter;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.service.AppBackgroundService;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒界面：AppBackgroundService 中 TASK_MESSAGE 提醒的列表。
 */
public class MessageAlarmActivity extends BaseActivity {
	@AFWInjectView(id = R.id.listview)
	private ListView listView;

	@Override
	protected void initView() {
		addHeader(new HeaderViewBar(context, receiveTitle != null ? receiveTitle : "我的消息", R.drawable.back, 0,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View view) {
						onBackPressed();
					}
				}, null));
		List<CommonBean> rows = new ArrayList<>();
		for (Task task : AppBackgroundService.getTaskList(AppBackgroundService.TASK_MESSAGE)) {
			// Row text is the task time, two spaces, then its content.
			rows.add(new CommonBean(R.drawable.alarm_msg, task.getTaskTime() + "  " + task.getContentText()));
		}
		listView.setAdapter(new IconTextAdapter(context, rows));
		// The body view is chosen after the rows are built, so an empty task list shows the
		// no-data view instead of an empty list.
		showBodyView(rows.isEmpty() ? BodyView.NO_DATA_VIEW : BodyView.CONTENT_VIEW);
	}
}
