/*
 * Header-only page titled "点餐" unless the caller sends its own title.
 */
package com.fenbetor.palmhospital.view.activies.page.other;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 点餐
 */
public class OrderMealActivity extends TitlePageActivity {
	public OrderMealActivity() {
		super("点餐");
	}
}
