/*
 * Header-only page titled "健康知识" unless the caller passes its own title in.
 */
package com.fenbetor.palmhospital.view.activies.page.other;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 健康知识
 */
public class HealthKnowledgeActivity extends TitlePageActivity {
	public HealthKnowledgeActivity() {
		super("健康知识");
	}
}
