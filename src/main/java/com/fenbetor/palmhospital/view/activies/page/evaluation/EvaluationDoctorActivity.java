package com.fenbetor.palmhospital.view.activies.page.evaluation;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 评价医生
 */
public class EvaluationDoctorActivity extends TitlePageActivity {
	public EvaluationDoctorActivity() {
		super("评价医生");
	}
}
