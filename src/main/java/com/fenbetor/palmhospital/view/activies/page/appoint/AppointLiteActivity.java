package com.fenbetor.palmhospital.view.activies.page.appoint;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 就诊人预约挂号
 */
public class AppointLiteActivity extends TitlePageActivity {
	public AppointLiteActivity() {
		super("预约挂号");
	}
}
