package com.fenbetor.palmhospital.view.activies.page.person;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 编辑实名信息
 */
public class EditorPersonMsgActivity extends TitlePageActivity {
	public EditorPersonMsgActivity() {
		super("实名信息");
	}
}
