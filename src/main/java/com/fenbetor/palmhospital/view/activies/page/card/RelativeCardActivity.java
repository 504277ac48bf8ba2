package com.fenbetor.palmhospital.view.activies.page.card;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 添加卡片
 */
public class RelativeCardActivity extends TitlePageActivity {
	public RelativeCardActivity() {
		super("添加卡片");
	}
}
