/*
 * Header-only page titled "价格查询" unless the caller sends its own title.
 */
package com.fenbetor.palmhospital.view.activies.page.other;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 价格查询
 */
public class PriceQueryActivity extends TitlePageActivity {
	public PriceQueryActivity() {
		super("价格查询");
	}
}
