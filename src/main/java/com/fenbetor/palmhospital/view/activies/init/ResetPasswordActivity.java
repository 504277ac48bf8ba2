package com.fenbetor.palmhospital.view.activies.init;

import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends TitlePageActivity {
	public ResetPasswordActivity() {
		super("重置密码");
	}
}
