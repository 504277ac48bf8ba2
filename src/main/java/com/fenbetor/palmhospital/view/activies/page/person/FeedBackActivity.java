package com.fenbetor.palmhospital.view.activies.page.person;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 意见反馈
 */
public class FeedBackActivity extends TitlePageActivity {
	public FeedBackActivity() {
		super("意见反馈");
	}
}
