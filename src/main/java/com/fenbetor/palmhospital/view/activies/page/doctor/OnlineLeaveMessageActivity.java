package com.fenbetor.palmhospital.view.activies.page.doctor;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 在线留言
 */
public class OnlineLeaveMessageActivity extends TitlePageActivity {
	public OnlineLeaveMessageActivity() {
		super("在线留言");
	}
}
