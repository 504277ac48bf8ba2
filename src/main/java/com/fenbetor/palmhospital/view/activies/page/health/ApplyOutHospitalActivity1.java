/*
 * A TitlePageActivity whose only addition is passing the title 贵州农信 to its constructor.
 */
package com.fenbetor.palmhospital.view.activies.page.health;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 贵州农信
 */
public class ApplyOutHospitalActivity1 extends TitlePageActivity {
	public ApplyOutHospitalActivity1() {
		super("贵州农信");
	}
}
