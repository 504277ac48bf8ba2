package com.fenbetor.palmhospital.view.activies.page.appoint;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 预约挂号：选择专家
 */
public class AppointDoctorActivity extends TitlePageActivity {
	public AppointDoctorActivity() {
		super("选择专家");
	}
}
