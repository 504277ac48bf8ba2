/*
 * Shows a receipt once a recharge succeeds. The card number and holder name come from the default
 * card in CardManager, and the hospital name comes from HospitalManager. The order number and
 * amount are read from the launching Intent. Today's date is added at the bottom. A
 * "RechargeSuccess" analytics event is logged on each resume.
 */
package com.fenbetor.palmhospital.view.activies.page.prepay;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 充值成功
 * 
 */

public class PrePaySuccessActivity extends BaseActivity {
	@AFWInjectView(id = R.id.cardNo_textview)
	private TextView cardNoTextview;

	@AFWInjectView(id = R.id.name_textview)
	private TextView nameTextview;

	@AFWInjectView(id = R.id.hospitalName_textview)
	private TextView hospitalNameTextview;

	@AFWInjectView(id = R.id.orderFormNo_textview)
	private TextView orderFormNoTextview;

	@AFWInjectView(id = R.id.money_textview)
	private TextView moneyTextview;

	@AFWInjectView(id = R.id.pay_day_txt)
	private TextView payDayTxt;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);

		addHeader(new HeaderViewBar(context, "充值成功", R.drawable.back, 0,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View obj) {
						onBackPressed();
					}
				}, null));

		Hospital currentHospital = HospitalManager.getInstance()
				.getCurrentHospital();
		// The screen assumes a default card and a current hospital are already set, because both
		// are dereferenced without a check.
		DefaultCard card = CardManager.getInstance().getDefaultCard();
		// For a card whose type equals CardManager.SSCARD, the social-security card number is
		// shown; any other type shows the regular card number. The name is read the same way in
		// both branches.
		if (card.getCardtype().equals(CardManager.SSCARD)) {
			String cardNo = card.getSscardNo();
			String userName = card.getName();
			// The leading space separates the value from the label beside it in the layout.
			cardNoTextview.setText(" " + cardNo);
			nameTextview.setText(" " + userName);
		} else {
			String cardNo = card.getCardNo();
			String userName = card.getName();
			cardNoTextview.setText(" " + cardNo);
			nameTextview.setText(" " + userName);
		}
		hospitalNameTextview.setText(currentHospital.getHospitalName());

		Intent intent = getIntent();

		// The caller must put the extras "orderFormNo" and "money" as strings; they are shown
		// exactly as passed, with no formatting.
		String orderFormNo = intent.getStringExtra("orderFormNo");
		orderFormNoTextview.setText("" + orderFormNo);

		String money = intent.getStringExtra("money");
		moneyTextview.setText(" " + money);

		// 当前充值时间
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		// The date is the device's clock when the screen is built, not a time reported for the
		// payment, and it has no year, e.g. "03月15日".
		payDayTxt.setText(sdf.format(new Date()));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs in onResume, so every return to the receipt counts again.
		MobclickAgent.onEvent(context, "RechargeSuccess");
	}
}
