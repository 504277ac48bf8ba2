package com.fenbetor.palmhospital.view.activies.page.appoint;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 检查预约
 */
public class CheckAppointActivity extends TitlePageActivity {
	public CheckAppointActivity() {
		super("检查预约");
	}
}
