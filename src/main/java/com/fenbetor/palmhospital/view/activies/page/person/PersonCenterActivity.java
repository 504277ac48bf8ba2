/*
 * Builds the personal-center screen: a header, a profile panel and a menu list whose entries
 * depend on hospital configuration and on the app package. initView runs once to fill the menu and
 * wire the click handlers. onResume calls initData on every return to the screen, so the profile
 * reflects the current user, auth and card state held by UserManager and CardManager. The
 * SUPPORT_SSCARD config value selects between two panel layouts: a plain phone row, or an
 * authenticated card panel with name, area, masked ID number and a medical-insurance balance. Menu
 * taps and the card panel open other screens, and some of them first require a default card or a
 * completed authentication.
 */
package com.fenbetor.palmhospital.view.activies.page.person;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IDentityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.CommonBean;
import com.fenbetor.palmhospital.bean.InSureInfo;
import com.fenbetor.palmhospital.bean.Sscard;
import com.fenbetor.palmhospital.bean.User;
import com.fenbetor.palmhospital.bean.UserAuth;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.adapter.SettingAdapter;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.view.activies.page.alarm.MessageAlarmActivity;
import com.fenbetor.palmhospital.view.activies.page.card.CardCenterActivity;
import com.fenbetor.palmhospital.view.activies.page.card.CardPackageActivity;
import com.fenbetor.palmhospital.view.activies.page.health.ResidentsHealthRecordsActivity;
import com.fenbetor.palmhospital.view.activies.page.other.FAQActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterActivity extends BaseActivity {
	@AFWInjectView(id = R.id.head_image)
	private ImageView headImage = null;
	@AFWInjectView(id = R.id.name_no)
	private TextView nameNo = null;
	@AFWInjectView(id = R.id.phone_no)
	private TextView phoneNo = null;
	@AFWInjectView(id = R.id.card_no)
	private TextView cardNo = null;
	@AFWInjectView(id = R.id.idcard_no)
	private TextView idcardNo = null;
	@AFWInjectView(id = R.id.listview)
	private ListView listView;
	@AFWInjectView(id = R.id.phone_txt)
	private TextView phoneTxt;
	@AFWInjectView(id = R.id.area_txt)
	private TextView areaTxt;
	@AFWInjectView(id = R.id.yb_money)
	private TextView ybMoney;

	@AFWInjectView(id = R.id.card_no_layout)
	private LinearLayout cardNoLayout;

	@AFWInjectView(id = R.id.idcard_no_layout)
	private LinearLayout idcardNoLayout;

	@AFWInjectView(id = R.id.ybNameTxt)
	private TextView ybNameTxt;

	@AFWInjectView(id = R.id.info_layout)
	private LinearLayout infoLayout;
	
	@AFWInjectView(id = R.id.card_layout)
	private LinearLayout cardLayout;
	
	@AFWInjectView(id = R.id.phone_layout)
	private RelativeLayout phoneLayout;

	@AFWInjectView(id = R.id.area_img)
	private ImageView areaImg;
	@AFWInjectView(id = R.id.sex_tip)
	private ImageView sexTip;

	/**
	 * Cleared on the first supportSscard pass that has an auth record. This keeps the insurance
	 * balance request to one per activity instance, even though onResume redraws the panel each
	 * time.
	 */
	private boolean firstEnter = true;

	private SettingAdapter mAdapter;
	/**
	 * Menu entries for the list, built once in initView. Their order varies with configuration,
	 * which is why taps are dispatched by icon rather than by position.
	 */
	private List<CommonBean> mData = new ArrayList<CommonBean>();

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "个人资料",R.drawable.back, 0, new  CallBackInterface<View>(){
			@Override
			public void callBack(View arg) {
				onBackPressed();
			}
		},null));

		// Config values are turned into strings with "" +, so a missing key becomes "null", which
		// is not NO. An absent SUPPORT_JKT therefore keeps the entry visible, and the same holds
		// for every config check in this class.
		if (!YesOrNo.NO.equals("" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_JKT))) {
			mData.add(new CommonBean(R.drawable.person_jkt, "健康通"));
		}

		mData.add(new CommonBean(R.drawable.person_my_card, "我的卡包"));
		mData.add(new CommonBean(R.drawable.person_msg, "我的消息"));

		// The health-record entry appears only in the demo package or for one specific hospital
		// ID.
		if (context.getPackageName().equals("com.fenbetor.palmhospital.demo")
				|| HospitalManager.getInstance().getCurrentHospital().getHospitalId().equals("350402")) {
			mData.add(new CommonBean(R.drawable.person_health_record, "居民健康档案"));
		}

		mData.add(new CommonBean(R.drawable.person_faq, "常见问题"));
		mData.add(new CommonBean(R.drawable.person_set, "设置"));

		mAdapter = new SettingAdapter(context, mData, new CallBackInterface<Integer>() {
			@Override
			public void callBack(Integer position) {
				// Icon resource IDs identify entries, since the same position can hold different
				// entries depending on which optional items were added.
				int icon = mData.get(position).getIcon();
				// These three entries need an identity first. Without card support a default card
				// is required, otherwise the card package opens. With card support a completed
				// auth is required, otherwise the profile editor opens. The return skips the
				// switch.
				if (icon == R.drawable.person_jkt || icon == R.drawable.person_msg
						|| icon == R.drawable.person_health_record) {
					if (YesOrNo.NO.equals("" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SSCARD))) {
						if (CardManager.getInstance().getDefaultCard() == null) {
							IntentUtil.startActivity(context, CardPackageActivity.class, null);
							return;
						}
					} else {
						if (UserManager.getInstance().getUserAuth() == null) {
							IntentUtil.startActivity(context, EditorPersonMsgActivity.class, null);
							return;
						}
					}
				}
				switch (icon) {
				case R.drawable.person_jkt:
					IntentUtil.startActivity(context, JKTShowActivity.class, null);
					break;
				case R.drawable.person_my_card:
					IntentUtil.startActivity(context, CardPackageActivity.class, null);
					break;
				case R.drawable.person_msg:
					IntentUtil.startActivity(context, MessageAlarmActivity.class, null);
					break;
				case R.drawable.person_health_record:
					// Checked again because, with card support, the gate above tests only auth and
					// not a default card.
					if (CardManager.getInstance().getDefaultCard() != null) {
						IntentUtil.startActivity(context, ResidentsHealthRecordsActivity.class, null);
					} else {
						showToast("请选择一张默认卡");
						IntentUtil.startActivity(context, CardPackageActivity.class, null);
					}
					break;
				case R.drawable.person_faq:
					IntentUtil.startActivity(context, FAQActivity.class, null);
					break;
				case R.drawable.person_about:
					IntentUtil.startActivity(context, AboutMeActivity.class, null);
					break;
				case R.drawable.person_set:
					IntentUtil.startActivity(context, SettingActivity.class, null);
					break;
				}
			}
		});
		listView.setAdapter(mAdapter);

		// Without card support, tapping the card panel opens the default card's detail screen with
		// the card as the "card" extra, or the card package when there is no default card. With
		// card support it opens the profile editor instead.
		cardLayout.setOnTouchListener(new OnTouchListenerImp(cardLayout, new  CallBackInterface<View>(){
			@Override
			public void callBack(View arg) {
				// isFastDoubleClick filters repeated taps so a double tap does not start two
				// screens.
				if (!TouchFastUtil.isFastDoubleClick()) {
					if (YesOrNo.NO.equals("" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SSCARD))) {
						if (CardManager.getInstance().getDefaultCard() == null) {
							IntentUtil.startActivity(context, CardPackageActivity.class, null);
						} else {
							Intent intent = new Intent();
							intent.putExtra("card",CardManager.getInstance().getDefaultCard());
							intent.setClass(context, CardCenterActivity.class);
							IntentUtil.startActivity(context,intent, null);
						}
					} else {
						IntentUtil.startActivity(context, EditorPersonMsgActivity.class, null);
					}
				}
			}
		}));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every resume, so changes made in the screens opened from here (auth,
		// default card, phone) show when the user comes back.
		initData();
	}

	private void initData() {
		User user = UserManager.getInstance().getUser();
		CardManager.getInstance().getDefaultCard();

		if (user != null) {

			String phone = user.getTelMobile();
			// For an 11-digit number the characterReplace arguments are start 3 and count 4 (11
			// minus 7).
			if (!CharacterUtil.isNullOrEmpty(phone)) {
				phoneNo.setText("" + CharacterUtil.characterReplace(phone, 3, phone.length() - 7, "*"));
			}
		}
		if (YesOrNo.NO.equals("" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SSCARD))) {
			unSupportSscard();
		} else {
			supportSscard();
		}
	}

	/**
	 * Shows the full mobile number in the phone row (none without a user) and hides the card panel.
	 */
	public void unSupportSscard() {
		phoneTxt.setText(UserManager.getInstance().getUser() != null ? "" + UserManager.getInstance().getUser().getTelMobile() : "");
		phoneLayout.setVisibility(View.VISIBLE);
		cardLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the card panel. Without an auth record it fills placeholder text and hides the card,
	 * ID and sex rows. With one it derives sex, area and a masked ID from the record and, on first
	 * entry only, requests the insurance account balance.
	 */
	public void supportSscard() {
		phoneLayout.setVisibility(View.GONE);
		cardLayout.setVisibility(View.VISIBLE);
		UserAuth userAuth = UserManager.getInstance().getUserAuth();
		if (userAuth == null) {
			headImage.setBackgroundResource(R.drawable.women);
			nameNo.setText("未认证");
			areaTxt.setText("未知");
			cardNoLayout.setVisibility(View.GONE);
			idcardNoLayout.setVisibility(View.GONE);
			sexTip.setVisibility(View.GONE);
		} else {
			// Sex comes from the ID number via IDentityUtil. Any result other than the female
			// marker, including null, picks the male images.
			if ("女".equals(IDentityUtil.getSexFromIDcard(userAuth.getIdCard()))) {
				headImage.setBackgroundResource(R.drawable.women);
				sexTip.setBackgroundResource(R.drawable.women_tip);
			} else {
				headImage.setBackgroundResource(R.drawable.man);
				sexTip.setBackgroundResource(R.drawable.man_tip);
			}
			sexTip.setVisibility(View.VISIBLE);

			nameNo.setText(userAuth.getName());
			cardNoLayout.setVisibility(View.GONE);

			// Area is a dash-separated string: "A-B" shows A, "A-B-C" shows B, and a string
			// without a dash shows the unknown placeholder.
			String[] arr = userAuth.getArea().split("-");
			if (arr != null && arr.length > 1) {
				if (arr.length == 2) {
					areaTxt.setText(arr[0]);
				} else {
					areaTxt.setText(arr[1]);
				}
			} else {
				areaTxt.setText("未知");
			}

			// For an 18-character ID the arguments are start 6 and count 8 (18 minus 10).
			idcardNo.setText(CharacterUtil.characterReplace(userAuth.getIdCard(), 6, userAuth.getIdCard().length() - 10, "*"));
			if (YesOrNo.NO.equals("" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SHOW_IDCARD))) {
				idcardNoLayout.setVisibility(View.GONE);
				// With the ID row hidden the info block has less content, so it gets more left and
				// top padding (20dp and 30dp instead of 15dp and 15dp), converted to pixels by
				// DensityUtil.
				infoLayout.setPadding(DensityUtil.dip2px(context, 20f), DensityUtil.dip2px(context, 30f), 0, 0);
			} else {
				infoLayout.setPadding(DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 15f), 0, 0);
				idcardNoLayout.setVisibility(View.VISIBLE);
			}
			ybNameTxt.setText("医保个人账户余额");
			if (firstEnter) {
				firstEnter = false;
				// The balance query needs the matching social-security card for its branch code.
				// Without a local match no request is sent and the failure text is shown.
				final Sscard sscard = CardManager.getInstance().getSscardBySscardNo(userAuth.getCardNo());
				if (sscard == null) {
					ybMoney.setText("获取失败");
				} else {
					CardPageOperator.getSscardInSuredInfo(context, userAuth.getCardNo(),sscard.getBranchCode(),
							userAuth.getName(), new CallBackInterface<InSureInfo>() {
								@Override
								public void callBack(InSureInfo inSureInfo) {
									if (inSureInfo != null) {
										try {
											// getPersonAccount is parsed as a float and shown with
											// two decimals, so "12.5" becomes "12.50" after the
											// currency sign. A null or non-numeric value throws
											// and shows the failure text.
											float money = Float.parseFloat(inSureInfo.getPersonAccount());
											ybMoney.setText("￥" + String.format("%.02f", money));
										} catch (Exception e) {
											ybMoney.setText("获取失败");
										}
										// The area image is shown once any response arrives,
										// whether or not the balance could be read.
										areaImg.setVisibility(View.VISIBLE);
									} else {
										ybMoney.setText("获取失败");
										areaImg.setVisibility(View.VISIBLE);
									}
								}
							});
				}
			}
		}
	}
}
