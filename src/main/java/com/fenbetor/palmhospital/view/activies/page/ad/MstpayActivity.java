/*
 * A TitlePageActivity whose only addition is the fixed title it passes up.
 */
package com.fenbetor.palmhospital.view.activies.page.ad;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 缴费
 */
public class MstpayActivity extends TitlePageActivity {
	public MstpayActivity() {
		super("缴费");
	}
}
