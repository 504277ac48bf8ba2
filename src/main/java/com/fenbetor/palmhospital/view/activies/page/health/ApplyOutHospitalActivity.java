/*
 * A TitlePageActivity whose only addition is passing the title 申请出院 to its constructor.
 */
package com.fenbetor.palmhospital.view.activies.page.health;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 申请出院
 */
public class ApplyOutHospitalActivity extends TitlePageActivity {
	public ApplyOutHospitalActivity() {
		super("申请出院");
	}
}
