package com.fenbetor.palmhospital.view.activies.page.appoint;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 预约记录
 */
public class AppointRecordActivity extends TitlePageActivity {
	public AppointRecordActivity() {
		super("预约记录");
	}
}
