package com.fenbetor.palmhospital.view.base;

import android.view.View;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;

/**
 * A page with just its header: titled from receiveTitle, or from the page's own title when the
 * caller sends none, with a back button. Its default layout is found by the naming rule as for
 * every BaseActivity.
 */
public abstract class TitlePageActivity extends BaseActivity {
	private final String title;

	protected TitlePageActivity(String title) {
		this.title = title;
	}

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, receiveTitle != null ? receiveTitle : title, R.drawable.back, 0,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View view) {
						onBackPressed();
					}
				}, null));
	}
}
