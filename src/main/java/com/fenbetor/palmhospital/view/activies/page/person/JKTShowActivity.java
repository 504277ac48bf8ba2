package com.fenbetor.palmhospital.view.activies.page.person;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 健康通
 */
public class JKTShowActivity extends TitlePageActivity {
	public JKTShowActivity() {
		super("健康通");
	}
}
