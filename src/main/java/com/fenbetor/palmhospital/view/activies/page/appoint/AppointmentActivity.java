package com.fenbetor.palmhospital.view.activies.page.appoint;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 预约挂号：选择科室
 */
public class AppointmentActivity extends TitlePageActivity {
	public AppointmentActivity() {
		super("预约挂号");
	}
}
