/*
 * Builds the home screen: a header with hospital switching and a user entry, an auto-scrolling ad
 * banner, a default-card strip, an outpatient/inpatient toggle and a three-column grid of hospital
 * functions. notifyDataSetChanged is the central refresh, run from onResume and after an in-page
 * hospital switch. It rewrites the header title and user icon and the card strip, replaces the
 * banner adapter with the current ad list, reloads the category and ends in flushFunction.
 * flushFunction filters HospitalManager's function list into mData and lays out the grid, tagging
 * each cell with its index. The handler from getCallBack reads that tag back and, after login and
 * card checks, opens a web page, a sub-menu or the matching screen.
 */
package com.fenbetor.palmhospital.view.activies.init;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.ResourceHelper;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.AFWAppManager;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IDentityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.HospitalFunction;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.adapter.StringArrayAdapter;
import com.fenbetor.palmhospital.prescent.controller.AppointController;
import com.fenbetor.palmhospital.prescent.custom.ChoiceCardView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.custom.HospitalChoiceView;
import com.fenbetor.palmhospital.prescent.custom.IProgressDialog;
import com.fenbetor.palmhospital.prescent.custom.MoreFunctionView;
import com.fenbetor.palmhospital.prescent.custom.banner.LoopViewPagerAdapter;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.activies.page.ad.MstpayActivity;
import com.fenbetor.palmhospital.view.activies.page.ad.XingYeBankActivity;
import com.fenbetor.palmhospital.view.activies.page.ad.ZhongXinBankActivity;
import com.fenbetor.palmhospital.view.activies.page.alarm.MedicalAlarmActivity;
import com.fenbetor.palmhospital.view.activies.page.alarm.MessageAlarmActivity;
import com.fenbetor.palmhospital.view.activies.page.alarm.QueueUpTicketCallActivity;
import com.fenbetor.palmhospital.view.activies.page.appoint.AppointLiteActivity;
import com.fenbetor.palmhospital.view.activies.page.appoint.CheckAppointActivity;
import com.fenbetor.palmhospital.view.activies.page.card.CardCenterActivity;
import com.fenbetor.palmhospital.view.activies.page.card.RelativeCardActivity;
import com.fenbetor.palmhospital.view.activies.page.doctor.DoctorScheduleActivity;
import com.fenbetor.palmhospital.view.activies.page.doctor.ProfessorIntroActivity;
import com.fenbetor.palmhospital.view.activies.page.evaluation.EvaluationDoctorActivity;
import com.fenbetor.palmhospital.view.activies.page.evaluation.JiuZhenEvaluationActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.AnnouncementsActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.AttendanceGuideActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.BedQueryActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.DepartmentIntroActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.FloorGuideActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.HospitalIntroActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.HospitalNavigationActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.NewsNoticeActivity;
import com.fenbetor.palmhospital.view.activies.page.listing.DailyListingActivity;
import com.fenbetor.palmhospital.view.activies.page.listing.DailyListingSMActivity;
import com.fenbetor.palmhospital.view.activies.page.other.DirectorBoxActivity;
import com.fenbetor.palmhospital.view.activies.page.other.FreeWifiActivity;
import com.fenbetor.palmhospital.view.activies.page.other.HealthKnowledgeActivity;
import com.fenbetor.palmhospital.view.activies.page.other.OrderMealActivity;
import com.fenbetor.palmhospital.view.activies.page.other.ParkingQueryActivity;
import com.fenbetor.palmhospital.view.activies.page.other.PriceQueryActivity;
import com.fenbetor.palmhospital.view.activies.page.person.PersonCenterActivity;
import com.fenbetor.palmhospital.view.activies.page.prepay.PrePaymentActivity;
import com.fenbetor.palmhospital.view.activies.page.report.HealthExaminationReportActivity;
import com.fenbetor.palmhospital.view.activies.page.report.MedicalImageActivity;
import com.fenbetor.palmhospital.view.activies.page.report.TestreportActivity;
import com.fenbetor.palmhospital.view.activies.page.settlement.SettlementActivity;
import com.fenbetor.palmhospital.view.activies.web.WebContentActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity {

	@AFWInjectView(id = R.id.cardNo_txt)
	private TextView cardNoTxt;
	@AFWInjectView(id = R.id.name_txt)
	private TextView nameTxt;
	@AFWInjectView(id = R.id.viewPager)
	private ViewPager viewPager;
	@AFWInjectView(id = R.id.indicators)
	private LinearLayout indicators;
	@AFWInjectView(id = R.id.function_layout)
	private LinearLayout functionLayout;
	@AFWInjectView(id = R.id.category_layout)
	private LinearLayout categoryLayout;
	@AFWInjectView(id = R.id.card_oper_layout)
	private LinearLayout cardOperLayout;
	@AFWInjectView(id = R.id.card_msg_layout)
	private LinearLayout cardMsgLayout;
	@AFWInjectView(id = R.id.zy_txt)
	private TextView zyTxt;
	@AFWInjectView(id = R.id.mz_txt)
	private TextView mzTxt;
	@AFWInjectView(id = R.id.banner_layout)
	private FrameLayout bannerLayout;

	/**
	 * Banner adapter; notifyDataSetChanged replaces it on every refresh, so onPause and onResume
	 * act on whichever instance is current.
	 */
	private LoopViewPagerAdapter mAdapter;
	/**
	 * Popup views are created on demand by click handlers and kept only so onDestroy can close the
	 * latest of each.
	 */
	private HospitalChoiceView hospitalChoiceView;
	private ChoiceCardView choiceCardView;
	private MoreFunctionView moreFunctionView;

	/**
	 * Functions shown in the grid, in cell order; each cell's tag is its index here, so the list
	 * must not change without flushFunction rebuilding the grid.
	 */
	private List<HospitalFunction> mData = new ArrayList<HospitalFunction>();
	/**
	 * At most one add-card dialog is kept; initCard dismisses any earlier one before showing a new
	 * one.
	 */
	private Dialog initCardDialog;

	/**
	 * Tag values stored on the two toggle views and persisted under SPKey.CATEGORY_TAG;
	 * flushFunction treats anything other than CATEGORY_MZ as inpatient.
	 */
	public static final String CATEGORY_ZY = "hospital";
	public static final String CATEGORY_MZ = "outpatient";
	private String categoryTag = CATEGORY_MZ;

	/**
	 * 门诊业务和住院业务切换的 事件
	 */
	private View.OnClickListener categoryClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The colour change also saves the tag, so both the grid rebuilt next and later visits
			// use the new category.
			changeSelectColor(v);
			flushFunction();
		}
	};

	/**
	 * 改变选择样式
	 * 
	 * @param view
	 */
	public void changeSelectColor(View view) {
		// The tag set in initView becomes the current category; the + "" turns a missing tag into
		// the text "null" rather than null.
		categoryTag = view.getTag() + "";
		SharedPreferencesUtil.add(SPKey.CATEGORY_TAG, categoryTag);
		// Highlights the tapped view with the theme colour and selected background and greys the
		// other; any view other than zyTxt counts as outpatient.
		if (view == zyTxt) {
			zyTxt.setTextColor(getResources().getColor(R.color.theme_color));
			mzTxt.setTextColor(getResources().getColor(R.color.gray_bc));
			zyTxt.setBackgroundColor(getResources().getColor(R.color.pay_select));
			mzTxt.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			mzTxt.setTextColor(getResources().getColor(R.color.theme_color));
			zyTxt.setTextColor(getResources().getColor(R.color.gray_bc));
			mzTxt.setBackgroundColor(getResources().getColor(R.color.pay_select));
			zyTxt.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 广告栏高度
	 */
	private int bannerHeight = 0;

	/**
	 * 界面的初始化方法
	 */
	@Override
	protected void initView() {
		// The left side holds the switch icon (multi-hospital only) and a title text; the right
		// holds the user icon, preceded by a message icon under the demo package when a user is
		// logged in.
		HeaderViewBar headerViewBar = new HeaderViewBar(context);
		bodyLayout.setBackgroundColor(Color.WHITE);
		CallBackInterface<View> leftCallBack = new CallBackInterface<View>() {

			@Override
			public void callBack(View v) {
				// Hospital switching is offered only when GloableConfig.isSingleHospital is false.
				if(!GloableConfig.isSingleHospital){
					if (UserManager.getInstance().getUser() != null) {// 执行切换医院操作
						// A logged-in user gets the in-page chooser; it pads the body down while
						// open and, on success, refreshes the whole screen for the new hospital.
						hospitalChoiceView = new HospitalChoiceView(context) {

							@Override
							public void setMarginTop(boolean success) {
								if (success) {
									bodyLayout.setPadding(0, DensityUtil.getHeight(context, 300.0), 0, 0);
								} else {
									bodyLayout.setPadding(0, 0, 0, 0);
								}
							}

							@Override
							public void success() {
								notifyDataSetChanged();
							}

							@Override
							public void failed() {

							}
						};
					} else {// 否则进入切换医院页面
						// Without a user, the full hospital choice screen opens instead, with
						// needBack set to "true".
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("needBack", "true");
						IntentUtil.startActivity(context, HospitalChoiceActivity.class, map);
					}
				}
			}
		};
		if(!GloableConfig.isSingleHospital){
			headerViewBar.addLeftView(HeaderViewBar.ViewType.image, R.drawable.choice, "", leftCallBack);
			View view = headerViewBar.getLeftView(0);
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) view.getLayoutParams();
			// Shifts the icon 5 px left and 3 dp down and gives it a pressed-state selector built
			// from two drawables.
			ll.setMargins(-5, DensityUtil.dip2px(context, 3.0f), 0, 0);
			view.setLayoutParams(ll);
			view.setBackgroundDrawable(ImageLoaderUtils.newSelector(context, R.drawable.choice, R.drawable.choice_));
		}
		// Placeholder text shown until notifyDataSetChanged writes the current hospital name;
		// tapping it runs the same callback as the icon.
		headerViewBar.addLeftView(HeaderViewBar.ViewType.txt, 0, "正在获取医院", leftCallBack);
		if(context.getPackageName().equals("com.fenbetor.palmhospital.demo") && UserManager.getInstance().getUser()!=null){
			headerViewBar.addRightView(HeaderViewBar.ViewType.image, R.drawable.home_alarm, "", new CallBackInterface<View>() {

				@Override
				public void callBack(View v) {
					//消息提醒界面
					IntentUtil.startActivity(context, MessageAlarmActivity.class, null);
				}
			});
		}
		// User icon: login when nobody is signed in, otherwise the personal centre.
		headerViewBar.addRightView(HeaderViewBar.ViewType.image, R.drawable.user, "", new CallBackInterface<View>() {

			@Override
			public void callBack(View v) {
				if (UserManager.getInstance().getUser() == null) {
					login();
				} else {
					IntentUtil.startActivity(context, PersonCenterActivity.class, null);
				}
			}
		});

		addHeader(headerViewBar);

		//设置广告栏高度=设备像素点宽/原图像素宽*原图像素高
		bannerHeight = (int)(DensityUtil.getDisplayPoint(this).x/720f*217.0f);
		// With a 1080 px wide screen the height above is 1080/720*217 = 325.5, cast to 325 px,
		// keeping the 720x217 image ratio.
		ViewGroup.LayoutParams bvl = this.bannerLayout.getLayoutParams();
		bvl.height = this.bannerHeight;
		this.bannerLayout.setLayoutParams(bvl);
		//设置广告栏自动滚动与指示栏
		mAdapter = new LoopViewPagerAdapter(viewPager, indicators);
		// This first adapter has no list yet; notifyDataSetChanged, run from onResume, replaces it
		// with one holding the ad list.
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(mAdapter);
		// Tapping the card strip: login first; with a default card, the card centre opens with the
		// card as a serialised extra; otherwise the card chooser opens and refreshes the strip
		// when a card is picked.
		cardMsgLayout.setOnTouchListener(new OnTouchListenerImp(cardMsgLayout, new CallBackInterface<View>() {

			@Override
			public void callBack(View v) {
				// Taps that isFastDoubleClick reports as too quick are ignored, here and in the
				// other handlers.
				if(!TouchFastUtil.isFastDoubleClick()){
					if (UserManager.getInstance().getUser() == null) {
						login();
					} else {
						DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
						if (defaultCard != null) {
							Intent intent = new Intent();
							intent.putExtra("card", defaultCard);// 序列化
							intent.setClass(context, CardCenterActivity.class);
							IntentUtil.startActivity(context, intent, null);
						} else {
							choiceCardView = new ChoiceCardView(context) {

								@Override
								public void success() {
									flushCardMessage();
								}
							};
							loadDialogUtil = new IProgressDialog(context);
						}
					}
				}
			}
		}));
		// The card operation area always opens the chooser for a logged-in user, even when a
		// default card already exists.
		cardOperLayout.setOnTouchListener(new OnTouchListenerImp(cardOperLayout, new CallBackInterface<View>() {

			@Override
			public void callBack(View v) {
				if(!TouchFastUtil.isFastDoubleClick()){
					if (UserManager.getInstance().getUser() == null) {
						login();
					} else {
						choiceCardView = new ChoiceCardView(context) {

							@Override
							public void success() {
								flushCardMessage();
							}
						};
						loadDialogUtil = new IProgressDialog(context);
					}
				}
			}
		}));
		// The tags must equal CATEGORY_ZY and CATEGORY_MZ, since changeSelectColor copies them
		// into categoryTag.
		zyTxt.setOnClickListener(categoryClick);
		zyTxt.setTag(CATEGORY_ZY);
		mzTxt.setOnClickListener(categoryClick);
		mzTxt.setTag(CATEGORY_MZ);
		// A saved category is honoured only when the hospital config enables the split; otherwise
		// outpatient is forced. The + "" turns a missing config value into "null", which fails the
		// YES check.
		if (YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_DIVIDE_TYPE) + "")) {
			categoryTag = SharedPreferencesUtil.get(SPKey.CATEGORY_TAG);
			categoryTag = categoryTag != null ? categoryTag : CATEGORY_MZ;
		} else {
			categoryTag = CATEGORY_MZ;
		}
		// This only sets colours and saves the tag; the grid itself is built later by
		// flushFunction through notifyDataSetChanged.
		if (categoryTag.equals(CATEGORY_MZ)) {
			changeSelectColor(mzTxt);
		} else {
			changeSelectColor(zyTxt);
		}
		showBodyView(BodyView.CONTENT_VIEW);
	}

	/**
	 * 登录方法
	 * 
	 */
	public void login() {
		// Login needs a chosen hospital; without one only a toast is shown.
		if (HospitalManager.getInstance().getCurrentHospital() != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("needBack", "true");
			IntentUtil.startActivity(context, LoginActivity.class, map);
		} else {
			showToast("请先选择一家医院");
		}
	}

	/**
	 * 初始化添加卡片功能
	 */
	public void initCard() {
		// Builds the add-card dialog from the hospital config: one entry per supported card type,
		// social security card first, then hospital card.
		View view = LayoutInflater.from(context).inflate(R.layout.popwindow_listview, null);
		TextView titleTxt = (TextView) view.findViewById(R.id.pop_title);
		titleTxt.setText("添加卡片");
		ListView listview = (ListView) view.findViewById(R.id.pull_refresh_list);
		List<String> stringList = new ArrayList<String>();
		if (YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SSCARD) + "")) {
			stringList.add("添加已建档社保卡");
		}
		if (YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_HEALTHCARD) + "")) {
			stringList.add("添加该院就诊卡");
		}
		// With neither type supported no dialog is shown, only a toast.
		if (stringList.isEmpty()) {
			showToast("该医院还未开通卡片支持功能");
		} else {
			StringArrayAdapter adapter = new StringArrayAdapter(context, stringList) {

				@Override
				public void itemClick(List<String> list, int position) {
					// The dialog is dismissed before the next screen starts so it does not remain
					// over this activity.
					if (initCardDialog != null) {
						initCardDialog.dismiss();
						initCardDialog = null;
					}
					// Position 0 is the social security card entry when that option was added to
					// the list (the config says YES), otherwise it is the health card entry. Any
					// later position is the health card.
					if (position == 0) {
						if (!YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SSCARD) + "")) {
							Map<String, Object> paramMap = new HashMap<String, Object>();
							paramMap.put("supportCardType", "healthCard");
							IntentUtil.startActivity(HomeActivity.this, RelativeCardActivity.class, paramMap);
						} else {
							Map<String, Object> paramMap = new HashMap<String, Object>();
							paramMap.put("supportCardType", "sscard");
							IntentUtil.startActivity(HomeActivity.this, RelativeCardActivity.class, paramMap);
						}
					} else {
						Map<String, Object> paramMap = new HashMap<String, Object>();
						paramMap.put("supportCardType", "healthCard");
						IntentUtil.startActivity(HomeActivity.this, RelativeCardActivity.class, paramMap);
					}
				}
			};
			listview.setAdapter(adapter);
			// 显示添加卡片的Dialog
			if (initCardDialog != null) {
				initCardDialog.dismiss();
				initCardDialog = null;
			}
			// Any older dialog was dismissed just above, so only one is on screen and held in
			// initCardDialog.
			initCardDialog = new Dialog(context, R.style.TransparentMyDialog);
			initCardDialog.setContentView(view);
			// Both an outside touch and the back key close the dialog.
			initCardDialog.setCanceledOnTouchOutside(true);
			initCardDialog.setCancelable(true);
			initCardDialog.show();
		}
	}

	/**
	 * 首页功能点击事件
	 * 
	 * @return
	 */
	public CallBackInterface<View> getCallBack() {
		// One handler is shared by every cell of a flushFunction pass and finds the function
		// through the tapped cell's tag.
		return new CallBackInterface<View>() {

			@Override
			public void callBack(View v) {
				if(!TouchFastUtil.isFastDoubleClick()){
					// The tag is the index set in flushFunction; the size check ignores a tag that
					// no longer fits mData.
					int index = (Integer) v.getTag();
					if (index < mData.size()) {
						HospitalFunction hospitalFunction = mData.get(index);
						// Checks run in order: a function whose login flag passes "1".endsWith
						// needs a user, then one whose card flag passes needs a default card, and
						// only then is the function opened.
						if ("1".endsWith(hospitalFunction.getIsNeedLogin()) && UserManager.getInstance().getUser() == null) {
							login();
						} else if ("1".endsWith(hospitalFunction.getIsNeedCard()) && CardManager.getInstance().getDefaultCard() == null) {
							// Counts cards of each type whose support config is not NO, so a
							// missing config still counts; e.g. 0 social security and 2 hospital
							// cards give 2 and open the chooser, while 0 in total opens the
							// add-card dialog.
							int cardSize = 0;
							if (!YesOrNo.NO.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SSCARD) + "")) {
								cardSize += CardManager.getInstance().getSsCardList().size();
							}
							if (!YesOrNo.NO.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_HEALTHCARD) + "")) {
								cardSize += CardManager.getInstance().getCurrentHospitalHealthCardList().size();
							}
							if (cardSize < 1) {
								initCard();
							} else {
								choiceCardView = new ChoiceCardView(context) {

									@Override
									public void success() {
										flushCardMessage();
									}
								};
							}
						} else {
							LoggorUtil.v("功能", hospitalFunction.toString());
							if (!CharacterUtil.isNullOrEmpty(hospitalFunction.getFunUrl())) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("title", hospitalFunction.getFunName());
								String url = hospitalFunction.getFunUrl();
								if(!url.startsWith("http://")&&!url.startsWith("https://")&&!url.startsWith("file:///")){
									url = "file:///android_asset/palmhospitalWebPage"+url;
								}
								map.put("url", url);
								map.put("needShowDialog","false");
								map.put("rMainPage", "true");
								IntentUtil.startActivity(context, WebContentActivity.class, map);
							} else if (hospitalFunction.getChildren() != null && !hospitalFunction.getChildren().isEmpty()) {
								// A function with children opens a sub-menu of them instead of a
								// screen.
								moreFunctionView = new MoreFunctionView(HomeActivity.this, hospitalFunction.getChildren());
							} else {
								// Otherwise the screen is picked by the end of the activity name,
								// passing the function name and current category; branches are
								// tried top to bottom and the first matching suffix wins.
								Map<String, Object> param = new HashMap<String, Object>();
								param.put("receiveTitle", hospitalFunction.getFunName());
								param.put("categoryTag", categoryTag);
								if (hospitalFunction.getActivity().endsWith("MakeAppointmentActivity")) {// 预约挂号
									// Appointment booking goes through AppointController with an
									// empty intent, so receiveTitle and categoryTag are not
									// passed.
									AppointController.goToNexStep(context,new Intent());
								} else if (hospitalFunction.getActivity().endsWith("AppointmentRegisterActivity")) {
									IntentUtil.startActivity(context, AppointLiteActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("PrePaymentActivity")) {// 预缴金业务
									IntentUtil.startActivity(context, PrePaymentActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("HospitalNavigationActivity")) {// 院内导航
									IntentUtil.startActivity(context, HospitalNavigationActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("HospitalIntroActivity")) {// 医院介绍
									IntentUtil.startActivity(context, HospitalIntroActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("MedicalImageActivity")) {// 影像查询
									IntentUtil.startActivity(context, MedicalImageActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("TestreportActivity")) {// 检验查询
									IntentUtil.startActivity(context, TestreportActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("HealthKnowledgeActivity")) {// 健康知识
									IntentUtil.startActivity(context, HealthKnowledgeActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("ParkingQueryActivity")) {// 停车缴费查询
									IntentUtil.startActivity(context, ParkingQueryActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("SettlementActivity")) {// 账单查询
									IntentUtil.startActivity(context, SettlementActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("DectorScheduleActivity")) {// 医生排班
									IntentUtil.startActivity(context, DoctorScheduleActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("DoctorListActivity")) {// 名医荟萃
									IntentUtil.startActivity(context, ProfessorIntroActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("DirectorBoxActivity")) {// 院长信箱
									IntentUtil.startActivity(context, DirectorBoxActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("XingYeBankActivity")) {// 兴业银行缴费
									IntentUtil.startActivity(context, XingYeBankActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("ZhongXinBankActivity")) {// 中信银行缴费
									IntentUtil.startActivity(context, ZhongXinBankActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("MedicalAlarmActivity")) { //就诊提醒
									IntentUtil.startActivity(context, MedicalAlarmActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("EvaluationDoctorActivity")) { //评价医生页面
									IntentUtil.startActivity(context, EvaluationDoctorActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("DepartmentIntroActivity")) {//科室介绍
									IntentUtil.startActivity(context, DepartmentIntroActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("DailyListingActivity")) {//日常一览
									// One hospital id gets a different daily-listing screen; every
									// other hospital gets the standard one.
									if(HospitalManager.getInstance().getCurrentHospital().getHospitalId().equals("350402")){
										IntentUtil.startActivity(context, DailyListingSMActivity.class, param);
									}else{
										IntentUtil.startActivity(context, DailyListingActivity.class, param);
									}
								} else if (hospitalFunction.getActivity().endsWith("MedicalReportActivity")) {// 体检查询
									IntentUtil.startActivity(context, HealthExaminationReportActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("PriceQueryActivity")) {//价格查询
									IntentUtil.startActivity(context, PriceQueryActivity.class, param);
								} else if (hospitalFunction.getActivity().endsWith("JiuZhenEvaluationActivity")) {// 就诊评价
									IntentUtil.startActivity(context, JiuZhenEvaluationActivity.class, param);
								} else if(hospitalFunction.getActivity().endsWith("AttendanceGuideActivity")){// 就诊指南
									IntentUtil.startActivity(context, AttendanceGuideActivity.class, param);
								} else if(hospitalFunction.getActivity().endsWith("AnnouncementsActivity")){// 医讯快报
									IntentUtil.startActivity(context, AnnouncementsActivity.class, param);
								} else if(hospitalFunction.getActivity().endsWith("FloorGuideActivity")){// 楼层导引
									IntentUtil.startActivity(context, FloorGuideActivity.class, param);
								} else if(hospitalFunction.getActivity().endsWith("NewsNoticeActivity")){// 新闻通知
									IntentUtil.startActivity(context, NewsNoticeActivity.class, param);
								} else if(hospitalFunction.getActivity().endsWith("QueueUpTicketCallActivity")){// 排队取号
									IntentUtil.startActivity(context, QueueUpTicketCallActivity.class, param);
								} else if(hospitalFunction.getActivity().endsWith("FreeWifiActivity")){// 免费WIFI
									IntentUtil.startActivity(context, FreeWifiActivity.class, param);
								} else if(hospitalFunction.getActivity().endsWith("OrderMealActivity")){// 点餐
									IntentUtil.startActivity(context, OrderMealActivity.class, param);
								} else if(hospitalFunction.getActivity().endsWith("CheckAppointActivity")){// 检查预约
									IntentUtil.startActivity(context, CheckAppointActivity.class, param);
								} else if(hospitalFunction.getActivity().endsWith("BedQueryActivity")){// 床位查询
									IntentUtil.startActivity(context, BedQueryActivity.class, param);
								} else if(hospitalFunction.getActivity().endsWith("MstpayActivity")){
									IntentUtil.startActivity(context, MstpayActivity.class, param);
								} else if (hospitalFunction.getActivity().startsWith("com.fenbetor.palmhospital.view.activies.page")) {
									try {
										IntentUtil.startActivity(context, Class.forName(hospitalFunction.getActivity()), param);
									} catch (ClassNotFoundException e) {
										e.printStackTrace();
										showToast("该功能暂未实现");
									}
								}
							}
						}
					}
				}
			}
		};
	}

	/**
	 * 刷新功能数据
	 */
	public void flushFunction() {
		// Rebuilds mData and the grid from the current hospital's function list; called on a
		// category change and at the end of notifyDataSetChanged.
		mData.clear();
		if (YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_DIVIDE_TYPE) + "")) {
			if (CATEGORY_MZ.equals(categoryTag)) {
				for (HospitalFunction hospitalFunction : HospitalManager.getInstance().getHospitalFunctionList()) {
					// Outpatient takes functions with no type or type "1".
					if (hospitalFunction.getFunctionType() == null || "1".equals(hospitalFunction.getFunctionType())) {
						mData.add(hospitalFunction);
					}
				}
			} else {
				for (HospitalFunction hospitalFunction : HospitalManager.getInstance().getHospitalFunctionList()) {
					// Inpatient takes type "2" functions, then appends a discharge-request entry
					// that needs login and a card.
					if ("2".equals(hospitalFunction.getFunctionType())) {
						mData.add(hospitalFunction);
					}
				}
				HospitalFunction hospitalFunction = new HospitalFunction();
				hospitalFunction.setIsNeedLogin("1");
				hospitalFunction.setIsNeedCard("1");
				hospitalFunction.setFunName("申请出院");
				hospitalFunction.setFunImage("home_menu_lite_guide");
				hospitalFunction.setActivity("com.fenbetor.palmhospital.view.activies.page.health.ApplyOutHospitalActivity");
				mData.add(hospitalFunction);
			}
		} else {
			// Without the split, every untyped or type "1" function is shown, as for outpatient.
			for (HospitalFunction hospitalFunction : HospitalManager.getInstance().getHospitalFunctionList()) {
				if (hospitalFunction.getFunctionType() == null || "1".equals(hospitalFunction.getFunctionType())) {
					mData.add(hospitalFunction);
				}
			}
			// Hospitals whose id is in this list get an extra entry at the end, also opened by
			// reflection. Without a current hospital there is none.
			List<String> gzList = new ArrayList<String>();
			gzList.add("520321");
			gzList.add("520322");
			gzList.add("520323");
			if(HospitalManager.getInstance().getCurrentHospital() != null && gzList.contains(HospitalManager.getInstance().getCurrentHospital().getHospitalId())){
				HospitalFunction hospitalFunction = new HospitalFunction();
				hospitalFunction.setIsNeedLogin("0");
				hospitalFunction.setIsNeedCard("0");
				hospitalFunction.setFunName("贵州农信");
				hospitalFunction.setFunImage("home_menu_gzrc");
				hospitalFunction.setActivity("com.fenbetor.palmhospital.view.activies.page.health.ApplyOutHospitalActivity1");
				mData.add(hospitalFunction);
			}
		}
		// Old rows are removed so repeated calls do not stack grids.
		functionLayout.removeAllViews();
		int NUMCOLUMNS = 3;// 每行的个数
		int size = mData.size();
		// Rows round up: e.g. 7 functions give 7/3 = 2 remainder 1, so 3 rows and 9 cells, the
		// last 2 blank.
		int rows = size % NUMCOLUMNS == 0 ? size / NUMCOLUMNS : size / NUMCOLUMNS + 1;
		int index = 0;// 下标
		Point point = DensityUtil.getDisplayPoint(context);
		int layoutWidth = point.x;
		// Each row is a quarter of the screen height less the status bar and 100 dp.
		int layoutHeight = (point.y - DensityUtil.getStatusHeight(context) - DensityUtil.dip2px(context, 100.0f)) / 4;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(layoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		functionLayout.setLayoutParams(param);
		// The icon size limits below come from a quarter of the screen width.
		int quarterWidth = point.x / 4;
		CallBackInterface<View> callBack = getCallBack();
		for (int j = 0; j < rows; j++) {
			LinearLayout layout_parent = new LinearLayout(context);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight);
			layout_parent.setOrientation(LinearLayout.HORIZONTAL);
			layout_parent.setGravity(Gravity.CENTER_VERTICAL);
			for (int i = 0; i < NUMCOLUMNS; i++) {
				View view = LayoutInflater.from(context).inflate(R.layout.function_item, layout_parent, false);
				// The third column has no right divider, leaving the grid's right edge open.
				if (i == 2) {
					View right_line = view.findViewById(R.id.right_line);
					right_line.setVisibility(View.GONE);
				}
				// Filler cells after the last function lose both dividers and, below, get a white
				// background and no touch handler.
				if (index >= size) {
					View bottom_line = view.findViewById(R.id.bottom_line);
					View right_line = view.findViewById(R.id.right_line);
					bottom_line.setVisibility(View.GONE);
					right_line.setVisibility(View.GONE);
				}
				ImageView menu_iv = (ImageView) view.findViewById(R.id.menu_iv);
				TextView menu_title = (TextView) view.findViewById(R.id.menu_title);
				ImageView item_more = (ImageView) view.findViewById(R.id.item_more);

				if (index < size) {
					HospitalFunction hospitalFunction = mData.get(index);
					// getCallBack reads this tag back to find the function; the icon carries the
					// same tag.
					view.setTag(index);
					menu_iv.setTag(index);
					// The icon drawable is looked up by name from funImage, with surrounding
					// spaces trimmed.
					menu_iv.setImageResource(ResourceHelper.getInstance().getResourceId(ResourceHelper.mDrawable, hospitalFunction.getFunImage().trim()));
					view.setOnTouchListener(new OnTouchListenerImp(view, callBack));
					menu_title.setText(hospitalFunction.getFunName() + "");
					// A marker is shown on functions that have children, which open as a sub-menu.
					if (hospitalFunction.getChildren() != null && !hospitalFunction.getChildren().isEmpty()) {
						item_more.setVisibility(View.VISIBLE);
						item_more.setBackgroundResource(R.drawable.item_more);
					}
				} else {
					view.setBackgroundColor(Color.WHITE);
				}
				index++;
				// Integer division truncates before the multiply. With quarterWidth = 270 this gives 270/8
				// = 33, then 33*7 = 231 px.
				menu_iv.setMaxWidth(quarterWidth / 8 * 7);
				menu_iv.setMaxHeight(quarterWidth / 8 * 7);
				layout_parent.addView(view);
			}
			functionLayout.addView(layout_parent, rowParams);
		}
	}

	@Override
	protected void onResume() {
		// Restarts banner scrolling, then runs the full refresh so changes made on other screens
		// to login, card or hospital appear.
		super.onResume();
		if (mAdapter != null)
			mAdapter.start();
		notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		// Stops banner scrolling while the screen is hidden.
		super.onPause();
		if (mAdapter != null)
			mAdapter.stop();
	}

	@Override
	protected void notifyDataSetChanged() {
		// Refreshes everything that depends on the current hospital, user and card, showing the
		// body as content again.
		super.notifyDataSetChanged();
		this.showBodyView(BodyView.CONTENT_VIEW);
		// 设置医院名称
		Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
		if (hospital != null) {
			HeaderViewBar headerViewBar = (HeaderViewBar) getHeader();
			headerViewBar.setLeftTxt(0, hospital.getHospitalName());
		}
		// Under the demo package with more than one right header view, the user icon sits at index
		// 1 behind the message icon; otherwise it is at index 0.
		boolean isDemo = false;
		if(context.getPackageName().equals("com.fenbetor.palmhospital.demo")){
			int size = ((HeaderViewBar) getHeader()).getRightSize();
			if(size>1){
				isDemo = true;
			}
		}
		// 设置用户图片
		if (UserManager.getInstance().getUser() == null) {
			((HeaderViewBar) getHeader()).setRightIcon(0, R.drawable.user);
		} else {
			// The user icon follows the sex read from the ID card number: the female icon for 女,
			// the male icon otherwise, and the female icon when there is no identity data.
			if (UserManager.getInstance().getUserAuth() != null) {
				String sex = IDentityUtil.getSexFromIDcard(UserManager.getInstance().getUserAuth().getIdCard());
				if ("女".equals(sex)) {
					((HeaderViewBar) getHeader()).setRightIcon(isDemo?1:0, R.drawable.sex_women);
				} else {
					((HeaderViewBar) getHeader()).setRightIcon(isDemo?1:0, R.drawable.man);
				}
			} else {
				((HeaderViewBar) getHeader()).setRightIcon(isDemo?1:0, R.drawable.sex_women);
			}
		}
		// 设置卡片信息
		flushCardMessage();
		// Stops the old adapter's auto scroll and its listening to the pager before it is replaced.
		// A new adapter is built on every refresh with the latest ad list.
		if (mAdapter != null) {
			mAdapter.stop();
			viewPager.removeOnPageChangeListener(mAdapter);
		}
		mAdapter = new LoopViewPagerAdapter(viewPager, indicators);
		viewPager.setAdapter(mAdapter);
		viewPager.addOnPageChangeListener(mAdapter);
		mAdapter.setList(HospitalManager.getInstance().getAdList());

		// The toggle is visible only when the hospital config supports the split, and then the
		// saved tag is reloaded with outpatient as default; otherwise outpatient is forced and the
		// toggle hidden.
		if (YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_DIVIDE_TYPE) + "")) {
			categoryLayout.setVisibility(View.VISIBLE);
			categoryTag = SharedPreferencesUtil.get(SPKey.CATEGORY_TAG);
			categoryTag = categoryTag != null ? categoryTag : CATEGORY_MZ;
		} else {
			categoryTag = CATEGORY_MZ;
			categoryLayout.setVisibility(View.GONE);
		}
		// Runs last so the grid uses the category just read.
		flushFunction();
	}

	/**
	 * 刷新卡片信息
	 */
	public void flushCardMessage() {
		// Three states: not logged in (grey 未登录), a default card (green name, number plus (诊) for
		// a HEALTHCARD type or (社) otherwise) and no default card (未选择).
		if (UserManager.getInstance().getUser() == null) {
			cardNoTxt.setText("");
			nameTxt.setText("未登录");
			nameTxt.setTextColor(Color.parseColor("#bcbcbc"));
		} else {
			DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
			if (defaultCard != null) {
				nameTxt.setTextColor(Color.parseColor("#007c36"));
				cardNoTxt.setText(defaultCard.getCardNo() + (defaultCard.getCardtype().equals(CardManager.HEALTHCARD) ? "(诊)" : "(社)"));
				nameTxt.setText(defaultCard.getName() + "");
			} else {
				cardNoTxt.setText("");
				nameTxt.setText("未选择");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the popups last opened and dismisses the add-card dialog, since a dialog still
		// showing when the activity is destroyed leaks its window.
		if (hospitalChoiceView != null) {
			hospitalChoiceView.close();
		}
		if (choiceCardView != null) {
			choiceCardView.close();
		}
		if (moreFunctionView != null) {
			moreFunctionView.close();
		}
		if (initCardDialog != null) {
			initCardDialog.dismiss();
			initCardDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// A second press that isFastDoubleClick reports as quick stores "true" under
		// NEDD_RELOAD_HOSPITAL_LIST and exits the app; otherwise only the exit prompt is shown.
		if (TouchFastUtil.isFastDoubleClick()) {
			SharedPreferencesUtil.add(SPKey.NEDD_RELOAD_HOSPITAL_LIST, "true");
			AFWAppManager.getAppManager().AppExit(this, true);
		} else {
			showToast("再按一次退出" + getResources().getString(R.string.app_name));
		}
	}
}
