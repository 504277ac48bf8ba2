package com.fenbetor.palmhospital.view.activies.init;

import android.os.Bundle;
import android.os.Handler;

import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 * Welcome page of the first run: it shows for a moment, then IndexActivity starts again and, the
 * first run now being recorded, takes its normal path.
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		needCJ = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					IntentUtil.startActivityWithFinish(context, IndexActivity.class, null);
				}
			}
		}, 2000);
	}
}
