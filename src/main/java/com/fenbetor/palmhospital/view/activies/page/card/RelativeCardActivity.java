/*
 * Binds a social security or health card to the current hospital, using a card number, the
 * holder's name and an ID number. initView uses offered to decide which of the two radio buttons
 * to show, checks the first visible one, and closes the page with a toast if neither is shown. The
 * confirm button runs bindCard, which validates the three fields in order. It then calls
 * CardApi.bindCard with the type of the checked button, and a non-null reply moves on to
 * CardAddSuccessActivity and finishes this page.
 */
package com.fenbetor.palmhospital.view.activies.page.card;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.IDentityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.api.CardApi;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.json.JSONObject;

/**
 * 添加卡片：填写卡号、持卡人姓名和身份证号，在当前医院绑定，成功后进入添加成功页。
 * supportCardType（"sscard" 或 "healthCard"）指定时只可添加该类卡；未指定时可添加医院未关闭（配置不为 NO）的卡。
 */
public class RelativeCardActivity extends BaseActivity {

	@AFWInjectView(id = R.id.sscard_rb)
	private RadioButton sscardRb = null;
	@AFWInjectView(id = R.id.health_card_rb)
	private RadioButton healthCardRb = null;
	@AFWInjectView(id = R.id.card_no_et)
	private EditText cardNoET = null;
	@AFWInjectView(id = R.id.name_et)
	private EditText nameET = null;
	@AFWInjectView(id = R.id.idcard_et)
	private EditText idcardET = null;
	@AFWInjectView(id = R.id.confirm_btn)
	private Button confirmBtn = null;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "添加卡片", R.drawable.back, 0, new CallBackInterface<View>() {
			@Override
			public void callBack(View arg) {
				onBackPressed();
			}
		}, null));

		String supportCardType = getIntent().getStringExtra("supportCardType");
		sscardRb.setVisibility(offered("sscard", supportCardType, BusinessConfigCode.SUPPORT_SSCARD) ? View.VISIBLE : View.GONE);
		healthCardRb.setVisibility(offered("healthCard", supportCardType, BusinessConfigCode.SUPPORT_HEALTHCARD) ? View.VISIBLE : View.GONE);
		// The social security card is checked when both buttons are visible. If neither is
		// visible, initView returns before the confirm button is wired.
		if (sscardRb.getVisibility() == View.VISIBLE) {
			sscardRb.setChecked(true);
		} else if (healthCardRb.getVisibility() == View.VISIBLE) {
			healthCardRb.setChecked(true);
		} else {
			showToast("该医院还未开通卡片支持功能");
			finish();
			return;
		}

		ButtonUtil.btnEffect(confirmBtn, new CallBackInterface<View>() {
			@Override
			public void callBack(View arg) {
				bindCard();
			}
		});
	}

	/**
	 * When supportCardType is given, only the matching type is offered; for example "healthCard"
	 * hides the social security button whatever the hospital config says. Without it, a type is
	 * offered unless its config value, turned into a string, equals YesOrNo.NO. A missing key
	 * becomes "null" through the concatenation, which is not NO, so that type stays offered.
	 */
	private boolean offered(String type, String supportCardType, String configCode) {
		if (supportCardType != null) {
			return type.equals(supportCardType);
		}
		return !YesOrNo.NO.equals(HospitalManager.getInstance().getConfigMap().get(configCode) + "");
	}

	private void bindCard() {
		String cardNo = cardNoET.getText().toString().trim();
		String name = nameET.getText().toString().trim();
		// Upper-casing means a letter typed in lower case in the ID number is validated and sent
		// in the same form as upper case.
		String idCard = idcardET.getText().toString().trim().toUpperCase();
		if (cardNo.length() == 0) {
			showToast("请输入卡号");
		} else if (name.length() == 0) {
			showToast("请输入持卡人姓名");
		} else if (!"".equals(IDentityUtil.IDCardValidate(idCard))) {
			showToast(IDentityUtil.IDCardValidate(idCard));
		} else {
			String cardtype = sscardRb.isChecked() ? CardManager.SSCARD : CardManager.HEALTHCARD;
			// 成功时 CardApi 已把新的卡列表与默认卡（即这张卡）存入 CardManager
			CardApi.bindCard(context, cardtype, cardNo, name, idCard, new CallBackInterface<JSONObject>() {
				@Override
				public void callBack(JSONObject json) {
					if (json != null) {
						IntentUtil.startActivityWithFinish(context, CardAddSuccessActivity.class, null);
					}
				}
			});
		}
	}
}
