/*
 * A TitlePageActivity whose only addition is passing the title 就诊评价 to its constructor.
 */
package com.fenbetor.palmhospital.view.activies.page.evaluation;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 就诊评价
 */
public class JiuZhenEvaluationActivity extends TitlePageActivity {
	public JiuZhenEvaluationActivity() {
		super("就诊评价");
	}
}
