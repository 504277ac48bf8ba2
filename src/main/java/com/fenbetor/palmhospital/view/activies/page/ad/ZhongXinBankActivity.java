/*
 * Only the title passed to TitlePageActivity sets this page apart from the other title-only pages.
 */
package com.fenbetor.palmhospital.view.activies.page.ad;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 中信银行缴费
 */
public class ZhongXinBankActivity extends TitlePageActivity {
	public ZhongXinBankActivity() {
		super("中信银行缴费");
	}
}
