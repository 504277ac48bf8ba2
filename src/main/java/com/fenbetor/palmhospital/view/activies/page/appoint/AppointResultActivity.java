/*
 * Shows the outcome of an appointment booking and offers next steps. initView reads the success
 * extra and whether an isNoCardAppoint extra is present. It then sets the title, result image and
 * message, and shows the appointment-record link only for a successful booking made with a card.
 * The continue, record and home rows go to AppointController.goToNexStep, to AppointRecordActivity
 * with the default card, and to HomeActivity.
 */
package com.fenbetor.palmhospital.view.activies.page.appoint;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.ToastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.prescent.controller.AppointController;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

public class AppointResultActivity extends BaseActivity {
	@AFWInjectView(id = R.id.iv_result)
	private ImageView iv_result = null;
	@AFWInjectView(id = R.id.tv_result)
	private TextView tv_result = null;
	@AFWInjectView(id = R.id.tv_reserve)
	private TextView tv_reserve = null;
	@AFWInjectView(id = R.id.llyt_continue)
	private LinearLayout llyt_continue = null;
	@AFWInjectView(id = R.id.llyt_record)
	private LinearLayout llyt_record = null;
	@AFWInjectView(id = R.id.llyt_home)
	private LinearLayout llyt_home = null;

	
	private boolean isNoCardAppoint = false;
	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);

		// Boolean.parseBoolean returns true only for "true" in any letter case; a missing extra
		// gives null, which counts as failure.
		boolean success = Boolean.parseBoolean(getIntent().getStringExtra("success"));
		boolean isNoCardAppoint;
		// Only the key's presence counts, so its value is ignored.
		if (getIntent().hasExtra("isNoCardAppoint")){
			isNoCardAppoint = true;
		}else {
			isNoCardAppoint = false;
		}
		String title = null;
		if (success) {
			title = "预约成功";
			iv_result.setImageResource(R.drawable.reserve_success);
			if (!isNoCardAppoint){
				llyt_record.setVisibility(View.VISIBLE);
			}else {
				llyt_record.setVisibility(View.INVISIBLE);
			}
			tv_result.setText("恭喜您，预约成功！");

		} else {
			title = "预约失败";
			// On failure, an extra toast appears only when a default card exists but isState
			// reports false.
			if (CardManager.getInstance().getDefaultCard() != null
					&& !CardManager.getInstance().getDefaultCard().isState()) {
				ToastUtil.showLongToast(context, " 当前默认卡无效，切换其它有效卡\n再进行预约");
				tv_result.setText("对不起，预约失败！");
			} else {

				tv_result.setText("对不起，预约失败！");

			}
			iv_result.setImageResource(R.drawable.reserve_fail);
			llyt_record.setVisibility(View.INVISIBLE);
		}

		// The header is built after the outcome is known, so it carries the chosen title; it has
		// no right-hand icon or action.
		addHeader(new HeaderViewBar(context, title, R.drawable.back, 0,
				new CallBackInterface<View>() {

					@Override
					public void callBack(View param) {
						onBackPressed();
					}
				}, null));

		llyt_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes an empty Intent to the controller's next step.
				AppointController.goToNexStep(context, new Intent());
			}
		});

		llyt_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The default card is read at tap time, so it reflects any change made since the
				// screen opened.
				final DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
				Intent intent = new Intent();
				intent.putExtra("card", defaultCard);
				intent.setClass(context, AppointRecordActivity.class);
				IntentUtil.startActivity(context, intent, null);
			}
		});

		llyt_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.startActivityWithFinishAndTop(context, HomeActivity.class, null);
			}
		});

	}

}
