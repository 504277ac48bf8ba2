/*
 * Builds the settings screen: a masked current-account line, a logout button and a fixed
 * five-entry menu. Logout asks for confirmation and records an analytics event through
 * MobclickAgent. It then calls UserApi.logout and, when that call answers, clears the user and
 * card managers and the stored password before opening the login screen. Menu taps are dispatched
 * by list position, so the switch cases must stay in the same order as the entries added to mData.
 */
package com.fenbetor.palmhospital.view.activies.page.person;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.util.Res;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.CommonBean;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.prescent.adapter.SettingAdapter;
import com.fenbetor.palmhospital.prescent.api.UpdateApi;
import com.fenbetor.palmhospital.prescent.api.UserApi;
import com.fenbetor.palmhospital.prescent.custom.AlertDialogMsg;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.activies.init.ChangePwdActivity;
import com.fenbetor.palmhospital.view.activies.init.LoginActivity;
import com.fenbetor.palmhospital.view.activies.web.WebContentActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity{

	@AFWInjectView(id = R.id.current_account)
	private TextView currentAccount = null;

	@AFWInjectView(id = R.id.exit_btn)
	private Button exitBtn = null;

	@AFWInjectView(id = R.id.listview)
	private ListView listView;

	private SettingAdapter mAdapter;
	private List<CommonBean> mData = new ArrayList<CommonBean>();

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);

		addHeader(new HeaderViewBar(context, "设置", R.drawable.back, 0, new CallBackInterface<View>() {
			@Override
			public void callBack(View arg) {
				onBackPressed();
			}
		}, null));

		if (UserManager.getInstance().getUser() != null) {
			String account = UserManager.getInstance().getUser().getTelMobile();
			// Shows the characters at indices 0 to 2 and 7 to 10 of the mobile number, so an
			// 11-digit number appears as its first 3 digits, four stars, then its last 4 digits.
			currentAccount.setText("当前账号:" + account.substring(0, 3) + "****" + account.substring(7, 11));
		}
		// Presses are filtered through TouchFastUtil so a double tap does not open two
		// confirmation dialogs.
		ButtonUtil.btnEffect(exitBtn, new CallBackInterface<View>() {
			@Override
			public void callBack(View arg) {
				if (!TouchFastUtil.isFastDoubleClick()) {
					new AlertDialogMsg(context, "温馨提示", "确认要退出登录吗?") {
						@Override
						public void confirmListener(View view) {
							MobclickAgent.onEvent(context, "SignOutButton");
							// Without a user there is nobody to log out: straight back to login.
							if (UserManager.getInstance().getUser() == null) {
								IntentUtil.startActivityWithFinishAndTop(context, LoginActivity.class, null);
								return;
							}

							UserApi.logout(context, UserManager.getInstance().getUser().getTelMobile(),
									new CallBackInterface<JSONObject>() {
										@Override
										public void callBack(JSONObject jsonObject) {
											// Session state is cleared before the login screen
											// opens, so login starts with no user, no cards and no
											// saved password. This runs only once UserApi calls
											// back.
											UserManager.getInstance().clearManager();
											CardManager.getInstance().clearManager();
											SharedPreferencesUtil.delete(SPKey.USER_PWD);
											IntentUtil.startActivityWithFinishAndTop(context, LoginActivity.class,null);
										}
									});
						}

						@Override
						public void cancleListener(View view) {
						}
					}.show();
				}
			}
		});

		mData.add(new CommonBean(R.drawable.reset_pwd, "修改密码"));
		mData.add(new CommonBean(R.drawable.advice_back, "意见反馈"));
		mData.add(new CommonBean(R.drawable.version_update, "版本更新"));
		mData.add(new CommonBean(R.drawable.about_me, "关于我们"));
		mData.add(new CommonBean(R.drawable.responsity, "免责声明"));
		mAdapter = new SettingAdapter(context, mData, new CallBackInterface<Integer>() {
			@Override
			public void callBack(Integer position) {
				// Positions 0 to 4 follow the add order above: password change, feedback, update
				// check, about, disclaimer.
				switch (position) {
				case 0:
					IntentUtil.startActivity(context, ChangePwdActivity.class, null);
					break;
				case 1:
					// Hands the app's R package name to the feedback library's Res helper before
					// the feedback screen is opened.
					Res.setPackageName(R.class.getPackage().getName());
					IntentUtil.startActivity(context, FeedBackActivity.class, null);
					break;
				case 2:
					// The loading dialog stays up until UpdateApi.check calls back, and the
					// callback hides it whatever the Boolean result.
					showLoadDialog();
					UpdateApi.check(context, new CallBackInterface<Boolean>() {
						@Override
						public void callBack(Boolean arg) {
							hideLoadDialog();
						}
					}, true, true);

					break;
				case 3:
					IntentUtil.startActivity(context, AboutMeActivity.class, null);
					break;

				case 4:
					// WebContentActivity receives the page title and address as extras built from
					// this map.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("title", "免责声明");
					map.put("url", "http://www.hospital-portal.example/m/disclaimer/disclaimer.html");
					IntentUtil.startActivity(context, WebContentActivity.class, map);
					break;
				}
			}
		});
		listView.setAdapter(mAdapter);
	}
}
