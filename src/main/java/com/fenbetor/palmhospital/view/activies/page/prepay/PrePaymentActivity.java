/*
 * Shows a recharge page for the prepaid deposit on the default card, then turns a typed amount, a
 * charge type and a chosen payment platform into a payment order. initView first checks the
 * hospital config and the default card, then fills the card header and wires the type dialog, the
 * payment-type list, the amount field and the confirm button. onResume reloads the platform list
 * and the deposit balance each time the page shows. submitPrePay validates the amount, asks the
 * server for an order and hands it to a PayController. onActivityResult then either unlocks the
 * button or asks that controller to check the charge state.
 */
package com.fenbetor.palmhospital.view.activies.page.prepay;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.common.component.AppAlertDialog;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.GradientDrawableUtil;
import com.fenbetor.common.utils.IDentityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.common.utils.SoftInputUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.PatientBaseInfo;
import com.fenbetor.palmhospital.bean.PayType;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.adapter.PayTypeAdapter;
import com.fenbetor.palmhospital.prescent.adapter.PrePayChargeTypeAdapter;
import com.fenbetor.palmhospital.prescent.controller.PayController;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.custom.NumberKeyBoard;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.CardPageOperator;
import com.fenbetor.palmhospital.prescent.operator.PrePayPageOperator;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.activies.page.tip.BuildingActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds the page state across callbacks: mData is shared by the adapter, the list click handler,
 * loadConfig and submitPrePay, and the confirm button's enabled flag acts as the lock against
 * submitting twice.
 */
public class PrePaymentActivity extends BaseActivity {
	
	@AFWInjectView(id=R.id.confirm_pay_btn)
	private Button confirmPayBtn = null;
	
	private List<String> tradeTypeNameList = null;
	/**
	 * Maps tradeTypeIndex to the trade type code sent with the order: index 0 (outpatient) sends
	 * "1" and index 1 (inpatient) sends "2".
	 */
	private String[] tradeTypeValue = {"1", "2"};
	private int tradeTypeIndex = 0;
	private String tradeType = "1";
	
	@AFWInjectView(id=R.id.cardNo_textview)
	private TextView cardNoTextview;
	@AFWInjectView(id=R.id.name_textview)
	private TextView nameTextview;
	@AFWInjectView(id=R.id.hospitalName_textview)
	private TextView hospitalNameTextview;
	@AFWInjectView(id=R.id.input_layout)
	private LinearLayout inputLayout;
	@AFWInjectView(id=R.id.card_type)
	private TextView cardTypeTxt;
	@AFWInjectView(id=R.id.money_edittext)
	private EditText moneyEdittext;
	@AFWInjectView(id=R.id.user_head_img)
	private ImageView userHeadImg;
	@AFWInjectView(id=R.id.repay_textview)
	private TextView repayTextview;
	
	//类型选择
	@AFWInjectView(id=R.id.tradeType_spinner)
	private TextView tradeTypeTV;
	@AFWInjectView(id=R.id.type_layout)
	private LinearLayout typeLayout;
	/**
	 * Rebuilt on every tap of the type row and only hidden after a choice, so it is kept here to
	 * be dismissed later.
	 */
	private Dialog typeDialog;
	
	@AFWInjectView(id=R.id.pre_pay_mone_txt)
	private TextView prePayMoneTxt;
	
	
	
	/**
	 * Only one custom number pad is kept; a new tap on the amount field closes the previous pad
	 * before opening another.
	 */
	private NumberKeyBoard keyBoard;
	
	@AFWInjectView(id=R.id.listview)
	private ListView listview = null;//支付方式
	
	private List<PayType> mData = new ArrayList<>();
	
	private PayTypeAdapter mAdapter = null;
	
	
	//支付的占位Controller
	private PayController payController;
	
	/**
	 * The "entity" object of the last created order, with payPlatform added, which the
	 * PayController works from.
	 */
	private JSONObject orderForm;
	
	

	protected void initView() {
		// Appending "" turns a missing config value into the text "null" instead of throwing, so
		// only an explicit NO sends the user to the placeholder page.
		if (YesOrNo.NO.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_YJJCZ) + "")) {
			// 不支持预交金充值
			IntentUtil.startActivity(context, BuildingActivity.class, null);
			this.finish();
		} else {
			DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
			if (defaultCard == null) {
				this.showToast("请选择一张默认卡");
				this.onBackPressed();
			} else {
				this.showBodyView(BodyView.CONTENT_VIEW);
				this.addHeader(new HeaderViewBar(context, this.receiveTitle, R.drawable.back, 0, new CallBackInterface<View>() {
					public void callBack(View arg0) {
						onBackPressed();
					}
				}, null));
				
				// 默认选择充值类型
				String categoryTag = this.getIntent().getStringExtra("categoryTag");
				tradeTypeNameList = new ArrayList<String>();
				
				// In divided mode the list holds one name, but tradeTypeIndex is set to 0 or 1
				// from the category, so inpatient still sends code "2".
				if (YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_DIVIDE_TYPE) + "")) {
					// 分科管理
					if (categoryTag.equals(HomeActivity.CATEGORY_MZ)) {
						// 患者选择门诊
						tradeTypeNameList.add("门诊");
						tradeTypeIndex = 0;
					} else {
						// 患者选择住院
						tradeTypeNameList.add("住院");
						tradeTypeIndex = 1;
					}
				} else {
					// 不分科管理
					String topupMultipleType =  HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.TOPUP_MULTIPLETYPE) + "";
					// Without divided management the index stays 0 unless the user picks "住院" in
					// the dialog.
					if (YesOrNo.YES.equals(topupMultipleType)) {
						// 可以进行多种类型充值
						tradeTypeNameList.add("门诊");
						tradeTypeNameList.add("住院");
					} else {
						// 不能进行多种类型充值
						tradeTypeNameList = new ArrayList<String>();
						tradeTypeNameList.add("门诊");
					}
				}
				
				// The label always starts with the first name, which matches tradeTypeIndex in
				// every branch above.
				tradeTypeTV.setText(tradeTypeNameList.get(0));
				
				typeLayout.setOnTouchListener(new OnTouchListenerImp(typeLayout, new CallBackInterface<View>() {
					
					public void callBack(View arg0) {
						if (!TouchFastUtil.isFastDoubleClick()) {
							// 弹窗显示充值类型 
							View view = LayoutInflater.from(context).inflate(R.layout.popwindow_listview, null);
							
							TextView pop_title = (TextView)view.findViewById(R.id.pop_title);
							pop_title.setText("请选择充值类型:");
							
							ListView listview = (ListView)view.findViewById(R.id.pull_refresh_list);
							
							PrePayChargeTypeAdapter adapter = new PrePayChargeTypeAdapter(context, tradeTypeNameList);
							listview.setAdapter(adapter);
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

								public void onItemClick(AdapterView<?> arg0, View arg1,	int index, long arg3) {
									String tradeType = tradeTypeNameList.get(index);
									// The index only changes when there is a real choice; with a
									// single entry the clicked index is always 0, which would
									// overwrite the inpatient index set from the category.
									if (tradeTypeNameList.size() > 1) {
										tradeTypeIndex = index;
									}
									tradeTypeTV.setText(tradeType);
									
									typeDialog.hide();
								}
							});
							
							// Drops any dialog left from an earlier tap so only one instance is
							// held in typeDialog.
							if (typeDialog != null) {
								typeDialog.dismiss();
								typeDialog = null;
							}
							typeDialog = new Dialog(context,R.style.TransparentMyDialog);
							typeDialog.setContentView(view);
							typeDialog.setCanceledOnTouchOutside(true);
							typeDialog.setCancelable(true);
							typeDialog.show();
						}
					}
				}));
				
				/** 这里是支付方式列表 */
				
				mAdapter = new PayTypeAdapter(context, mData);//data一开始是没有数据的
				//弄个适配器
				listview.setAdapter(mAdapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						// 被点击的进行设置
						for (int j = 0;j <mData.size(); j++) {
							
							// Marks only the tapped row as selected so that at most one platform
							// is flagged; submitPrePay later takes the first flagged row.
							mData.get(j).setSelected(i == j);
							
						}
						mAdapter.notifyDataSetChanged();
						 
					}});
				
	
				
				ButtonUtil.btnEffect(confirmPayBtn, new CallBackInterface<View>() { // 充值点击事件
					public void callBack(View arg0) {
						if (!TouchFastUtil.isFastDoubleClick()) {
							
							submitPrePay();
						}
					}
				});
				
				initData();
				listener();
			}
		}
	}
	
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onEvent(context, "EnterRecharge");
		// Runs on every resume, so the platform list and balance are refreshed after returning
		// from a payment screen.
		loadConfig();
	}

	private void initData() {
		// 拿到默认选择卡 进行填充
		DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
		// Social security cards cannot be recharged, so that check comes before the card's valid
		// state; an invalid card also disables the button.
		if(CardManager.SSCARD.equals(defaultCard.getCardtype())){
			confirmPayBtn.setText("不支持社保卡充值");
			ButtonUtil.setEnable(confirmPayBtn, false);
		}else if (defaultCard.isState()) {
			ButtonUtil.setEnable(confirmPayBtn, true);
			confirmPayBtn.setText("确认充值");
		} 
		else {
			ButtonUtil.setEnable(confirmPayBtn, false);
			confirmPayBtn.setText("卡片无效");
		}
		
		// The avatar follows the sex derived from the card's ID number; any result other than "男"
		// shows the female image.
		if ("男".equals(IDentityUtil.getSexFromIDcard(defaultCard.getIdCard()))){
			userHeadImg.setImageResource(R.drawable.man);
		} else {
			userHeadImg.setImageResource(R.drawable.women);
		}

		
		nameTextview.setText(defaultCard.getName());
		if(CardManager.SSCARD.equals(defaultCard.getCardtype())){
			cardTypeTxt.setText("社保卡");
			cardTypeTxt.setTextColor(Color.parseColor("#33B5E5"));
			cardTypeTxt.setBackgroundDrawable(GradientDrawableUtil.getBorderGradientDrawable("#00000000", "#33B5E5", DensityUtil.dip2px(context, 1),0));
		}else{
			cardTypeTxt.setText("就诊卡");
			cardTypeTxt.setTextColor(Color.parseColor("#62c082"));
			cardTypeTxt.setBackgroundDrawable(GradientDrawableUtil.getBorderGradientDrawable("#00000000","#62c082", DensityUtil.dip2px(context, 1),0));
		}
		cardNoTextview.setText(defaultCard.getCardNo());
		Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
		hospitalNameTextview.setText(hospital.getHospitalName());
		
		inputLayout.setBackgroundDrawable(GradientDrawableUtil.getBorderGradientDrawable("#ffffff", "#cecece", 10));
	}
	
	private void loadConfig() {
		// 获取平台支持
	
		PrePayPageOperator.loadPayPlatform(context, HospitalManager.getInstance().getCurrentHospital().getHospitalId(), new CallBackInterface<List<PayType>>() {

			@Override
			public void callBack(List<PayType> payTypes) {
		
				// Replaces the list contents rather than the list object, because the adapter
				// holds this same list.
				mData.clear();
				mData.addAll(payTypes);
				if(!mData.isEmpty()){
					// Pre-selects the first platform so a submit without a tap still has a choice.
					mData.get(0).setSelected(true);
				}
				LoggorUtil.v(getPageTag(), mData.toString());
				mAdapter.notifyDataSetChanged();
				
			}
		});
		

		// 预交金余额
		final DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
		CardPageOperator.getCardBaseInfo(context, defaultCard.getCardNo(), defaultCard.getCardtype(), defaultCard.getName(), new CallBackInterface<PatientBaseInfo>() {

			@Override
			public void callBack(PatientBaseInfo patientBaseInfo) {
				if(patientBaseInfo!=null )
				{
					// If the balance text cannot be parsed the finally block still shows the
					// default, so "abc" shows "0.00" while "12.5" shows "12.50".
					float prepay=0.00f;
					try{
						prepay=Float.parseFloat(patientBaseInfo.getPrepay());
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						repayTextview.setText(String.format("%.02f", prepay));
					}
					
				}else {
					repayTextview.setText("获取失败");
				}
			}
			
		});
		
	}

	private void listener(){
		moneyEdittext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the system keyboard so only the custom number pad edits the amount.
				SoftInputUtil.hideSoftKeyboard(context);
				if (keyBoard != null) {
					keyBoard.closeKeyBoard();
				}
				keyBoard = new NumberKeyBoard(context, moneyEdittext, new CallBackInterface<Boolean>() {
					public void callBack(Boolean hasInput) {
						// Lets the pad's confirm key submit directly, but only when something was
						// typed and the button is not locked by a card state or a pending order.
						if(hasInput && confirmPayBtn.isEnabled()){
							submitPrePay();
						}
					}
				});
			}
		});
		
		//限制输入框
		moneyEdittext.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			public void afterTextChanged(Editable s) {
				String content = s.toString();
				
				
				// Removes the last character, which is the newly typed one when typing at the end,
				// so "1.2." goes back to "1.2".
				if (CharacterUtil.findPointSize(content) > 1) {//小数点数量大于1个
					content = content.substring(0, content.length()-1);
					// Calling setText here runs afterTextChanged again on the trimmed text, which
					// then passes the checks.
					moneyEdittext.setText(content);
					showToast("只允许一个小数点");
					
				} else {
					int index = content.indexOf('.');
					
					if (index != -1) {
						if (content.charAt(0) =='.') {
							moneyEdittext.setText("");
							showToast("首位不允许是小数点");
							
						} else if (content.length()-1 > (index+ 2)) {
							content = content.substring(0, content.length()-1);
							moneyEdittext.setText(content);
							showToast("小数点后面只允许两位");
						}
					}
				}
				
				// Mirrors the field after any correction, so the summary shows the trimmed amount.
				prePayMoneTxt.setText(moneyEdittext.getText().toString());
			}
		});



	}
	
	private void submitPrePay(){
		MobclickAgent.onEvent(context, "RechargeButton");
		String money = moneyEdittext.getText().toString();
		
		if(!CharacterUtil.isNullOrEmpty(money)){
			
			// Accepts digits with an optional point and up to two decimals, such as "100", "12.5"
			// or "12."; a leading point or a third decimal fails.
			Pattern pattern11 = Pattern.compile("^[0-9]+\\.?[0-9]{0,2}$");//正则表达式,包含小数
			Matcher matcher1 = pattern11.matcher(money);
			
			Pattern pattern22 = Pattern.compile("/^\\d+$/");//正则,不包含小数
			Matcher matcher2 = pattern22.matcher(money);
			
			if(matcher1.matches() || matcher2.matches()){
				
				float moneyLeastValue =0.01f;
				// Rounds half up to two places before comparing, so "0" or "0.00" gives 0 and is
				// refused, while "0.01" passes.
				if(new BigDecimal(Float.parseFloat(money)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()< moneyLeastValue){
					showToast("输入的金额要大于"+moneyLeastValue);
				}else{
					
					if (!mData.isEmpty()) {
						
						// Falls back to the first platform if no row is flagged.
						int selected = 0;
						for (int i = 0; i < mData.size(); i++) {
							if (mData.get(i).isSelected() == true) {
								selected = i;
								break;
							}
						}
						
						String payPlatform = mData.get(selected).getPayPlatform();
						String tradeType = tradeTypeValue[tradeTypeIndex];
						
						// WeChat platforms are only offered in the single-hospital build;
						// elsewhere the user just gets a notice and no order is made.
						if(("WeChatPay".equals(payPlatform) || "CIBWeChatPay".equals(payPlatform)) && !GloableConfig.isSingleHospital){
							
							//微信类支付，非单医院版本
							final AppAlertDialog dialog = new AppAlertDialog(context, "该充值方式只能在单医院版本才可使用");
							dialog.oneButton("确定", new CallBackInterface<View>() {
							
								@Override
								public void callBack(View arg0) {
									dialog.dismiss();
								}
								
							});
							
						}else{
							// Locks the button while the order request is in flight so a second
							// tap cannot create a second order.
							confirmPayBtn.setEnabled(false);
							PrePayPageOperator.addPayOrder(context, money, tradeType, payPlatform, new CallBackInterface<JSONObject>(){
								@Override
								public void callBack(JSONObject jsonObject) {
									if(jsonObject!=null){
										if(jsonObject.has("entity")){
											// For these two platforms the button stays locked
											// until onActivityResult reports the outcome; for the
											// others it is unlocked now, and the PayController
											// callback unlocks it again.
											if (payPlatform.equals("AliPay") || payPlatform.equals("Unionpay")) {
												confirmPayBtn.setEnabled(false);
											} else {
												confirmPayBtn.setEnabled(true);
											}
											
											try {
											
												orderForm = jsonObject.getJSONObject("entity");
												orderForm.put("payPlatform", payPlatform);
												// Saves the order under LAST_ORDER so it is still
												// available after the page goes away.
												SharedPreferencesUtil.add(SPKey.LAST_ORDER, orderForm.toString());
												
												payController = new PayController(context, orderForm, false, new CallBackInterface<Boolean>(){

													@Override
													public void callBack(Boolean arg0) {
														confirmPayBtn.setEnabled(true);
														
													}
													
												});
											
												
											} catch (Exception e) {
												// If reading or storing the entity fails no
												// controller is created, and the button keeps the
												// state set just above.
												e.printStackTrace();
											}
											
										}else{
											// The server answered without an order, so the lock is
											// released and the user is told.
											confirmPayBtn.setEnabled(true);
											final AppAlertDialog dialog = new AppAlertDialog(context, "生成充值订单失败");
											dialog.oneButton("确定", new CallBackInterface<View>() {
											
												@Override
												public void callBack(View arg0) {
													dialog.dismiss();
												}
											});
										}
										
									}else{
										final AppAlertDialog dialog = new AppAlertDialog(context, "生成充值订单失败");
										dialog.oneButton("确定", new CallBackInterface<View>() {
										
											@Override
											public void callBack(View arg0) {
												dialog.dismiss();
											}
										});
										// A null answer also releases the lock so the user can try
										// again.
										confirmPayBtn.setEnabled(true);
									}
								}
							});
						}
						
					}else{
						showToast("未获取到该医院支持的支付方式，\n请退出重进!");
		
					}
				}
				
			}else{
				showToast("输入的金额格式有误");
			}
			
		}else{
			showToast("请输入充值金额");
		}
	}
	
	
	
	
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		//在这里调用第三方返回结果
		if (intent != null) {
			// The payment result comes back as text under "pay_result"; "cancel" in any letter
			// case only unlocks the button.
			String msg = intent.getExtras().getString("pay_result");
			if(msg.equalsIgnoreCase("cancel")){
				confirmPayBtn.setEnabled(true);
			}else{
				if(payController != null){
					
					// Any other result asks the controller made for the last order to check
					// whether the charge went through.
					payController.checkChargeState();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The charge type dialog is only hidden after a choice; it goes with the page.
		if (typeDialog != null) {
			typeDialog.dismiss();
		}
		super.onDestroy();
	}

}
