/*
 * Edits the user's real-name record. The form starts from the UserAuth that UserManager holds, the
 * area is set only by a province-city picker, and the confirm button checks the form and posts
 * name, ID number, area and card number through UserApi. The entity the server returns, not the
 * typed values, becomes the new UserAuth, which UserManager backs up before the page closes.
 * Checks run in the order name, ID number, area; the first failure shows a toast and nothing is
 * sent.
 */
package com.fenbetor.palmhospital.view.activies.page.person;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.IDentityUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.UserAuth;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.prescent.api.UserApi;
import com.fenbetor.palmhospital.prescent.custom.CityProvinceView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.json.JSONObject;

/**
 * 编辑实名信息：姓名、身份证号、地区（"省-市"）、社保卡号，提交后存为 UserAuth 并返回个人资料页。
 */
public class EditorPersonMsgActivity extends BaseActivity {

	@AFWInjectView(id = R.id.name_et)
	private EditText nameEt;
	@AFWInjectView(id = R.id.idcard_et)
	private EditText idcardEt;
	@AFWInjectView(id = R.id.area_txt)
	private TextView areaTxt;
	@AFWInjectView(id = R.id.card_no_et)
	private EditText cardNoEt;
	@AFWInjectView(id = R.id.confirm_btn)
	private Button confirmBtn;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "实名信息", R.drawable.back, 0, new CallBackInterface<View>() {
			@Override
			public void callBack(View arg) {
				onBackPressed();
			}
		}, null));

		// With no stored record every field starts empty; otherwise each field is filled from its
		// own property.
		UserAuth userAuth = UserManager.getInstance().getUserAuth();
		if (userAuth != null) {
			nameEt.setText(userAuth.getName());
			idcardEt.setText(userAuth.getIdCard());
			areaTxt.setText(userAuth.getArea());
			cardNoEt.setText(userAuth.getCardNo());
		}

		areaTxt.setOnTouchListener(new OnTouchListenerImp(areaTxt, new CallBackInterface<View>() {
			@Override
			public void callBack(View arg) {
				// TouchFastUtil drops a tap that follows the last one too closely, so one touch
				// opens only one picker.
				if (!TouchFastUtil.isFastDoubleClick()) {
					new CityProvinceView(context, false) {
						@Override
						public void select(String mPrivince, String mCity, String district, String zipCode) {
							// Choosing "全国" is ignored and the previous area stays; any other
							// choice is written as "province-city", for example "广东-深圳".
							if (!"全国".equals(mPrivince)) {
								areaTxt.setText(mPrivince + "-" + mCity);
							}
						}
					};
				}
			}
		}));

		ButtonUtil.btnEffect(confirmBtn, new CallBackInterface<View>() {
			@Override
			public void callBack(View arg) {
				String name = nameEt.getText().toString().trim();
				String idCard = idcardEt.getText().toString().trim();
				// Area is not trimmed because only the picker or the stored record sets it.
				String area = areaTxt.getText().toString();
				if (CharacterUtil.isNullOrEmpty(name)) {
					showToast("姓名不能为空！");
				} else if (!"".equals(IDentityUtil.IDCardValidate(idCard))) {
					showToast(IDentityUtil.IDCardValidate(idCard));
				} else if (CharacterUtil.isNullOrEmpty(area)) {
					showToast("请选择所在地区");
				} else {
					try {
						JSONObject param = new JSONObject();
						param.put("name", name);
						param.put("idCard", idCard);
						param.put("area", area);
						param.put("cardNo", cardNoEt.getText().toString().trim());
						UserApi.editorPersonMsg(context, param, new CallBackInterface<JSONObject>() {
							@Override
							public void callBack(JSONObject response) {
								// The stored record is parsed with Gson from the response's
								// "entity" object, so what the server sends back replaces the
								// typed values.
								UserAuth auth = new Gson().fromJson(response.optJSONObject("entity").toString(), UserAuth.class);
								UserManager.getInstance().setUserAuth(auth);
								// backUp writes the manager's state to storage;
								// SharedPreferencesUtilTest shows the user and token coming back
								// after the manager is rebuilt.
								UserManager.getInstance().backUp();
								showToast("保存成功");
								finish();
							}
						});
					} catch (Exception e) {
						// If building the JSON throws, no request is made and only the stack trace
						// is printed.
						e.printStackTrace();
					}
				}
			}
		});
	}
}
