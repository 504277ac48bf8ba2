/*
 * Shows the JKT balance of the default card that CardManager holds. With no default card it shows
 * the no-data view with a prompt to choose one and makes no request. Otherwise it labels the card
 * with its name and number and asks CardPageOperator for the amount. The content layer appears
 * only once the reply is in, showing either "￥" with two decimals or "获取失败" when the amount is
 * null.
 */
package com.fenbetor.palmhospital.view.activies.page.person;

import android.view.View;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 * 健康通：默认卡的健康通余额
 */
public class JKTShowActivity extends BaseActivity {

	@AFWInjectView(id = R.id.card_txt)
	private TextView cardTxt = null;
	@AFWInjectView(id = R.id.jkt_money_txt)
	private TextView moneyTxt = null;

	@Override
	protected void initView() {
		addHeader(new HeaderViewBar(context, "健康通", R.drawable.back, 0, new CallBackInterface<View>() {
			@Override
			public void callBack(View arg) {
				onBackPressed();
			}
		}, null));

		DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
		if (defaultCard == null) {
			showNOData(noDataResId, "请选择一张默认卡");
			return;
		}
		cardTxt.setText(defaultCard.getName() + "  " + defaultCard.getCardNo());
		CardPageOperator.getJKTInfo(context, defaultCard.getCardNo(), new CallBackInterface<String>() {
			@Override
			public void callBack(String jktAmount) {
				if (jktAmount != null) {
					// The amount arrives as text and is shown with two decimals, for example
					// "12.5" becomes "￥12.50".
					moneyTxt.setText(String.format("￥%.02f", Float.parseFloat(jktAmount)));
				} else {
					moneyTxt.setText("获取失败");
				}
				showBodyView(BodyView.CONTENT_VIEW);
			}
		});
	}
}
