package com.fenbetor.palmhospital.view.activies.page.hospital;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 科室介绍
 */
public class DepartmentIntroActivity extends TitlePageActivity {
	public DepartmentIntroActivity() {
		super("科室介绍");
	}
}
