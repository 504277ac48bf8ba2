package com.fenbetor.palmhospital.view.activies.page.alarm;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 就诊提醒
 */
public class MedicalAlarmActivity extends TitlePageActivity {
	public MedicalAlarmActivity() {
		super("就诊提醒");
	}
}
