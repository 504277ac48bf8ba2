/*
 * Keeps the reminder list in step with AppBackgroundService: each add or delete goes to the
 * service first, then flushList reloads the TASK_MEDICAL tasks and rebuilds the adapter. The tasks
 * field holds that last-loaded list, and rows are built from it in the same order, so a tapped
 * position indexes the matching Task. addAlarm validates the time before the text and normalizes
 * the time. It clears both fields only after a task is added.
 */
package com.fenbetor.palmhospital.view.activies.page.alarm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.CommonBean;
import com.fenbetor.palmhospital.bean.Task;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.prescent.adapter.IconTextAdapter;
import com.fenbetor.palmhospital.prescent.custom.AlertDialogMsg;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.custom.MedicalAlarmPopwindow;
import com.fenbetor.palmhospital.prescent.service.AppBackgroundService;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 就诊提醒：AppBackgroundService 中 TASK_MEDICAL 提醒的列表，添加（每天 "HH:mm"，或单次 "yyyy-MM-dd HH:mm"）
 * 与删除（点一条）。右上角弹出 MedicalAlarmPopwindow。提醒通知打开时带 close、time，这里不读。
 */
public class MedicalAlarmActivity extends BaseActivity {
	@AFWInjectView(id = R.id.time_edit)
	private EditText timeEdit;
	@AFWInjectView(id = R.id.text_edit)
	private EditText textEdit;
	@AFWInjectView(id = R.id.add_btn)
	private Button addBtn;
	@AFWInjectView(id = R.id.listview)
	private ListView listView;
	/**
	 * The last result of getTaskList. It is replaced, not mutated, on each flushList, and the
	 * delete dialog reads it.
	 */
	private List<Task> tasks;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, receiveTitle != null ? receiveTitle : "就诊提醒", R.drawable.back,
				R.drawable.more_item, new CallBackInterface<View>() {
					@Override
					public void callBack(View view) {
						onBackPressed();
					}
				}, new CallBackInterface<View>() {
					@Override
					public void callBack(View view) {
						new MedicalAlarmPopwindow(view, context);
					}
				}));
		ButtonUtil.btnEffect(addBtn, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				addAlarm();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialogMsg(context, "温馨提示", "确认要删除该提醒吗?") {
					@Override
					public void confirmListener(View view) {
						// position was captured when the row was tapped; flushList then rebuilds
						// tasks and rows together so later positions stay aligned.
						AppBackgroundService.deleteTask(tasks.get(position));
						flushList();
					}

					@Override
					public void cancleListener(View view) {
					}
				}.show();
			}
		});
		flushList();
	}

	private void addAlarm() {
		String time = timeEdit.getText().toString().trim();
		String text = textEdit.getText().toString().trim();
		// "HH:mm" rings every day; a date and time rings once, on the tick of that minute (second 00)
		boolean once = time.length() > 5;
		try {
			// Reformatting through DateUtil both checks the input and stores it in a fixed shape.
			// On a ParseException both fields are left as typed and nothing is added.
			time = once ? DateUtil.dateFormat2Format(time, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:00")
					: DateUtil.dateFormat2Format(time, "HH:mm", "HH:mm");
		} catch (ParseException e) {
			showToast("请输入提醒时间，如 08:30 或 2016-05-03 08:30");
			return;
		}
		// Checked after the time, so with both fields bad only the time hint appears.
		if (CharacterUtil.isNullOrEmpty(text)) {
			showToast("请输入提醒内容");
			return;
		}
		// The normalized time and the once flag go into the Task together with the content text.
		AppBackgroundService.addTask(new Task(time, AppBackgroundService.TASK_MEDICAL, once, "就诊提醒", "就诊提醒", text));
		timeEdit.setText("");
		textEdit.setText("");
		flushList();
	}

	private void flushList() {
		tasks = AppBackgroundService.getTaskList(AppBackgroundService.TASK_MEDICAL);
		List<CommonBean> rows = new ArrayList<>();
		for (Task task : tasks) {
			// Each row shows the stored time, two spaces, then the content.
			rows.add(new CommonBean(R.drawable.home_menu_medical_alarm, task.getTaskTime() + "  " + task.getContentText()));
		}
		listView.setAdapter(new IconTextAdapter(context, rows));
	}
}
