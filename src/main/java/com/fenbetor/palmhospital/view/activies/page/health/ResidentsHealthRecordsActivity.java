/*
 * Shows the health record of the default card's holder. The card number, type and name from
 * CardManager's default card go to CardPageOperator.getCardBaseInfo, and the reply fills five text
 * fields. The content view appears only after a record arrives; a null reply shows the no-data
 * view instead.
 */
package com.fenbetor.palmhospital.view.activies.page.health;

import android.view.View;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.PatientBaseInfo;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 * 居民健康档案：默认卡持卡人在本院的档案。个人中心只在有默认卡时打开本页。
 */
public class ResidentsHealthRecordsActivity extends BaseActivity {

	@AFWInjectView(id = R.id.name_txt)
	private TextView nameTxt = null;
	@AFWInjectView(id = R.id.sex_txt)
	private TextView sexTxt = null;
	@AFWInjectView(id = R.id.birthday_txt)
	private TextView birthdayTxt = null;
	@AFWInjectView(id = R.id.phone_txt)
	private TextView phoneTxt = null;
	@AFWInjectView(id = R.id.card_txt)
	private TextView cardTxt = null;

	@Override
	protected void initView() {
		addHeader(new HeaderViewBar(context, "居民健康档案", R.drawable.back, 0, new CallBackInterface<View>() {
			@Override
			public void callBack(View arg) {
				onBackPressed();
			}
		}, null));

		// getDefaultCard is used without a null check, so this page relies on a default card
		// existing when it opens.
		final DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
		CardPageOperator.getCardBaseInfo(context, defaultCard.getCardNo(), defaultCard.getCardtype(), defaultCard.getName(),
				new CallBackInterface<PatientBaseInfo>() {
					@Override
					public void callBack(PatientBaseInfo info) {
						if (info == null) {
							showNOData(noDataResId, "暂无该卡的健康档案");
							return;
						}
						nameTxt.setText("姓名：" + info.getPatientName());
						// 性别代码 1 男 2 女
						sexTxt.setText("性别：" + ("1".equals(info.getSexCode()) ? "男" : "女"));
						birthdayTxt.setText("出生日期：" + info.getBirthday());
						phoneTxt.setText("联系电话：" + info.getPhone());
						// The card number shown comes from the default card, not from the reply.
						cardTxt.setText("卡号：" + defaultCard.getCardNo());
						showBodyView(BodyView.CONTENT_VIEW);
					}
				});
	}
}
