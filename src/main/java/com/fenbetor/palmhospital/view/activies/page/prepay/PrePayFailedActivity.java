/*
 * Shows the recharge-failure screen and offers two ways out. The header's back arrow and the green
 * button both call onBackPressed and return to the previous screen so the user can try again. The
 * blue button opens HomeActivity through IntentUtil.startActivityWithFinishAndTop. A
 * "RechargeFail" analytics event is logged on each resume.
 */
package com.fenbetor.palmhospital.view.activies.page.prepay;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.GradientDrawableUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 * 充值失败
 * 
 */

public class PrePayFailedActivity extends BaseActivity {

	@AFWInjectView(id = R.id.btn_home)
	private Button btnHome;

	@AFWInjectView(id = R.id.btn_back)
	private Button btnBack;

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {

		showBodyView(BodyView.CONTENT_VIEW);

		addHeader(new HeaderViewBar(context, "充值失败", R.drawable.back, 0,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View obj) {
						onBackPressed();
					}
				}, null));

		// Fill and border use the same colour, so the button reads as one solid blue shape.
		Drawable d = GradientDrawableUtil.getBorderGradientDrawable("#0192dd",
				"#0192dd", 12);
		this.btnHome.setBackgroundDrawable(d);
		// Taps are caught by OnTouchListenerImp, a touch-listener wrapper, rather than an
		// OnClickListener, and it runs the callback.
		this.btnHome.setOnTouchListener(new OnTouchListenerImp(btnHome,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View obj) {
						// 首页
						IntentUtil.startActivityWithFinishAndTop(context,
								HomeActivity.class, null);
					}
				}));

		Drawable db = GradientDrawableUtil.getBorderGradientDrawable("#62c082",
				"#62c082", 12);
		this.btnBack.setBackgroundDrawable(db);
		// The retry action uses the same exit as the header arrow, returning to whichever screen
		// opened this one.
		this.btnBack.setOnTouchListener(new OnTouchListenerImp(btnBack,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View obj) {
						// 重新充值
						onBackPressed();
					}
				}));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs in onResume, so coming back to the screen from another app logs the event
		// again.
		MobclickAgent.onEvent(context, "RechargeFail");
	}

}
