/*
 * Same as the other title-only pages, differing only in the title string.
 */
package com.fenbetor.palmhospital.view.activies.page.ad;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 兴业银行缴费
 */
public class XingYeBankActivity extends TitlePageActivity {
	public XingYeBankActivity() {
		super("兴业银行缴费");
	}
}
