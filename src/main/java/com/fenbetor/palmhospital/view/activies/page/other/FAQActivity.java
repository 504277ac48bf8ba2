/*
 * Header-only page titled "常见问题" unless the caller sends its own title.
 */
package com.fenbetor.palmhospital.view.activies.page.other;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 常见问题
 */
public class FAQActivity extends TitlePageActivity {
	public FAQActivity() {
		super("常见问题");
	}
}
