package com.fenbetor.palmhospital.view.activies.page.alarm;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 消息提醒界面
 */
public class MessageAlarmActivity extends TitlePageActivity {
	public MessageAlarmActivity() {
		super("我的消息");
	}
}
