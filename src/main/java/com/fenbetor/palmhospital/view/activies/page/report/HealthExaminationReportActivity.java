package com.fenbetor.palmhospital.view.activies.page.report;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 体检查询
 */
public class HealthExaminationReportActivity extends TitlePageActivity {
	public HealthExaminationReportActivity() {
		super("体检查询");
	}
}
