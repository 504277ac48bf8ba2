package com.fenbetor.palmhospital.view.activies.page.alarm;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 排队取号
 */
public class QueueUpTicketCallActivity extends TitlePageActivity {
	public QueueUpTicketCallActivity() {
		super("排队取号");
	}
}
