package com.fenbetor.palmhospital.view.activies.page.card;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 我的卡包
 */
public class CardPackageActivity extends TitlePageActivity {
	public CardPackageActivity() {
		super("我的卡包");
	}
}
