package com.fenbetor.palmhospital.view.activies.page.person;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 关于我们
 */
public class AboutMeActivity extends TitlePageActivity {
	public AboutMeActivity() {
		super("关于我们");
	}
}
