/*
 * Header-only "关于我们" page that also writes the app's version name, read from GloableConfig, into
 * the injected version text.
 */
package com.fenbetor.palmhospital.view.activies.page.person;

import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.view.base.TitlePageActivity;

/**
 * 关于我们：应用名称与版本
 */
public class AboutMeActivity extends TitlePageActivity {
	@AFWInjectView(id = R.id.version_txt)
	private TextView versionTxt;

	public AboutMeActivity() {
		super("关于我们");
	}

	@Override
	protected void initView() {
		// The super call comes first so that the title page's header and content layer are set up
		// before the version text is filled.
		super.initView();
		versionTxt.setText("版本 " + GloableConfig.AppVersionName);
	}
}
