/*
 * Shows an appointment registration form built from the selections the previous pages pass in, and
 * submits it. initView reads the serialized lastPageParam map, whose values are JSON strings.
 * initData decodes each known entry into the hospital, office, doctor, date, time, card and phone
 * views, and listener wires up the agreement toggle, the no-card view and the confirm button. On
 * confirm, putRequestParamToMap flattens the map into request parameters. These go either to the
 * no-card booking path, whose outcome opens AppointResultActivity, or to
 * AppointController.appointRegister after a default-card check. The agreement icon's Boolean tag
 * is the state that both the toggle and the confirm check read.
 */
package com.fenbetor.palmhospital.view.activies.page.appoint;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.JsonObjectUtil;
import com.fenbetor.common.utils.ToastUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AppointDate;
import com.fenbetor.palmhospital.bean.AppointDoctor;
import com.fenbetor.palmhospital.bean.AppointOffice;
import com.fenbetor.palmhospital.bean.AppointTime;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.NoCardAppoint;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.controller.AppointController;
import com.fenbetor.palmhospital.prescent.custom.AppointProtectedView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.custom.IProgressDialog;
import com.fenbetor.palmhospital.prescent.custom.NoCardAppointView;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.prescent.operator.AppointPageOperator;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.io.Serializable;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointRegisterActivity extends BaseActivity{
	@AFWInjectView(id = R.id.hospital_name)
	private TextView hospitalName ;
	
	@AFWInjectView(id = R.id.office_name)
	private TextView officeName = null;

	@AFWInjectView(id = R.id.kfje_layout)
	private LinearLayout kfjeLayout;
	
	@AFWInjectView(id = R.id.kfje_txt)
	private TextView kfjeTxt = null;
	
	@AFWInjectView(id = R.id.mark_layout)
	private LinearLayout markLayout;

	@AFWInjectView(id = R.id.mark_txt)
	private TextView markTxt = null;

	@AFWInjectView(id = R.id.doctor_level)
	private TextView doctorLevel ;
	
	@AFWInjectView(id = R.id.vertical_view)
	private View verticalView ;
	
	@AFWInjectView(id = R.id.doctor_name)
	private TextView doctorName = null;
    
	@AFWInjectView(id = R.id.appoint_time)
	private TextView appointTime = null;
    
	@AFWInjectView(id = R.id.appoint_number)
	private TextView appointNumber = null;

	//当前等待数和限制数布局
	@AFWInjectView(id = R.id.wait_num_layout)
	private LinearLayout waitNumNayout ;

	@AFWInjectView(id = R.id.day_image)
	private ImageView dayImage = null;
	
	@AFWInjectView(id = R.id.card_no)
	private TextView cardNO = null;
	
	@AFWInjectView(id = R.id.appoint_phone)
	private EditText appointPhone = null;
	
	@AFWInjectView(id = R.id.card_name)
	private TextView cardName = null;
	
	// 无卡预约
	@AFWInjectView(id = R.id.no_card_reservation_tv)
	private TextView noCardReservationTv;

	@AFWInjectView(id = R.id.confirm_btn)
	private Button confirmBtn = null;

	@AFWInjectView(id = R.id.protect_agree_layout)
	private LinearLayout protectAgreeLayout;
	
	@AFWInjectView(id = R.id.agree_icon)
	private ImageView agreeIcon;
	private String sexCode = "男";
	private String birthday = "";
	
	/**
	 * Kept in a field so onDestroy can close the most recently opened no-card view.
	 */
	private NoCardAppointView noCardAppointView;
	/**
	 * Stays null until the no-card view reports entered details; once it is set, confirm takes the
	 * no-card booking path instead of the default-card path.
	 */
	private NoCardAppoint noCardAppoint = null;
	
	/**
	 * Keyed by office, officeChild, doctor, date and time, each holding a JSON string, plus
	 * flowType, which is a plain value; it starts empty when the intent carries no extra.
	 */
	private Map<String,String> lastPageParam = new HashMap<String,String>();
	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "预约登记", R.drawable.back,
				R.drawable.home_f, new CallBackInterface<View>() {

					@Override
					public void callBack(View view) {
						onBackPressed();
					}
				}, new CallBackInterface<View>() {

					@Override
					public void callBack(View view) {
						IntentUtil.startActivityWithFinishAndTop(context,
								HomeActivity.class, null);
					}
				}));
		
		Serializable pageTree = getIntent().getSerializableExtra("lastPageParam");
		if(pageTree != null){
			// The extra replaces the empty default map only when it is present.
			lastPageParam = (Map<String, String>) pageTree;
		}

		//初始化协议信息
		if(AppointProtectedView.isAgreeProtected()){
			// The tag must hold a Boolean before listener() runs, because both the toggle and the
			// confirm check cast it to boolean.
			agreeIcon.setTag(true);
			agreeIcon.setImageResource(R.drawable.agree);
		}else{
			agreeIcon.setTag(false);
			agreeIcon.setImageResource(R.drawable.no_agree);
		}
		// The link shows only when the config value equals YES; a missing key yields null, which
		// leaves the link hidden.
		if(YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.APPOINTMENT_SUPPORT_NOCARD))){
			noCardReservationTv.setVisibility(View.VISIBLE);
			// 设置下划线 
			noCardReservationTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			// 抗锯齿 
			noCardReservationTv.getPaint().setAntiAlias(true);
		}else{
			noCardReservationTv.setVisibility(View.GONE);
		}
		initData();
		listener();
	}

	/**
	 * Replaces the inherited loadDialogUtil with an IProgressDialog bound to this context.
	 */
	public void newDialog(){
		loadDialogUtil = new IProgressDialog(context);
	}
	/**
	 * Fills the views from whichever lastPageParam entries exist; entries that are absent leave
	 * their views at the layout defaults.
	 */
	public void initData(){
		hospitalName.setText(""+HospitalManager.getInstance().getCurrentHospital().getHospitalName());
		if(lastPageParam.containsKey("office")){
			AppointOffice currentOffice = new Gson().fromJson(lastPageParam.get("office"), AppointOffice.class);
			officeName.setText(""+currentOffice.getOutpatientOfficeName());
		
		}
		if(lastPageParam.containsKey("officeChild")){
			AppointOffice officeChild = new Gson().fromJson(lastPageParam.get("officeChild"), AppointOffice.class);
			// Appends the child office to the parent name, so "Internal" and "Cardiology" become
			// "Internal-Cardiology".
			officeName.setText(officeName.getText()+"-"+officeChild.getOutpatientOfficeName());
		}
		if(lastPageParam.containsKey("doctor")){
			AppointDoctor currentDoctor=   new Gson().fromJson(lastPageParam.get("doctor"), AppointDoctor.class);
			if(!CharacterUtil.isNullOrEmpty(currentDoctor.getDoctorName())){
				doctorName.setText(""+currentDoctor.getDoctorName());
			}else{
				doctorName.setText("");
			}
			// The divider between level and name is hidden by default and reappears only when both
			// a level and a name are present.
			verticalView.setVisibility(View.GONE);
			if(!CharacterUtil.isNullOrEmpty(currentDoctor.getLevelname())){
				doctorLevel.setText(""+currentDoctor.getLevelname());
				if(!CharacterUtil.isNullOrEmpty(currentDoctor.getDoctorName())){
					verticalView.setVisibility(View.VISIBLE);
				}
			}else{
				doctorLevel.setText("");
			}
				// 挂号金
			if (!CharacterUtil.isNullOrEmpty(""
					+ currentDoctor.getMoneyRemark())) {
				markTxt.setText(""
						+ currentDoctor.getMoneyRemark());
				markLayout.setVisibility(View.VISIBLE);
			} else {
				markLayout.setVisibility(View.GONE);
			}
		}
		if(lastPageParam.containsKey("date")){
			AppointDate currentDate = new Gson().fromJson(lastPageParam.get("date"), AppointDate.class);
			try {
				// Reformats the date, so "20240105" becomes "2024.01.05"; if parsing fails, the
				// raw value is shown instead.
				appointTime.setText(DateUtil.dateFormat2Format(currentDate.getAppointmentDate(), "yyyyMMdd", "yyyy.MM.dd"));
			} catch (ParseException e) {
				e.printStackTrace();
				appointTime.setText(""+currentDate.getAppointmentDate());
			}
		}
		// Must run after the date block, because every branch below appends to the text the date
		// already set.
		if(lastPageParam.containsKey("time")){
			AppointTime currentTime = new Gson().fromJson(lastPageParam.get("time"), AppointTime.class);
			if (!CharacterUtil.isNullOrEmpty(""
					+ currentTime.getKFJE())) {
				kfjeTxt.setText("￥" + currentTime.getKFJE());
				kfjeLayout.setVisibility(View.VISIBLE);
			} else {
				kfjeLayout.setVisibility(View.GONE);
			}
			if(!CharacterUtil.isNullOrEmpty(currentTime.getTimeFrameStart())) {
				if (!CharacterUtil.isNullOrEmpty(currentTime.getTimeFrameEnd())) {
					// For example, "2024.01.05" with 08:00 and 08:30 becomes "2024.01.05
					// 08:00-08:30".
					appointTime.setText(appointTime.getText().toString() + " " + currentTime.getTimeFrameStart() + "-"
							+ currentTime.getTimeFrameEnd());
				} else {
					appointTime.setText(appointTime.getText().toString() + " " + currentTime.getTimeFrameStart());
				}
			}else {
				// With no frame start, waitTime is appended instead.
				appointTime.setText(appointTime.getText().toString() + " " + currentTime.getWaitTime());
			}
			// For this one hospital id, the number range is shown; other hospitals show
			// waitNumber.
			if("510101".equals(HospitalManager.getInstance().getCurrentHospital().getHospitalId())){
				// Strips both label prefixes, so "当前号:5" and "限制号:30" become "5~30".
				appointNumber.setText(currentTime.getCurrentNumber().replace("当前号:", "")+"~"+currentTime.getLimitNumber().replace("限制号:", ""));
			}else{
				appointNumber.setText(currentTime.getWaitNumber());
			}
			
			try{
				// Reads the hour from the first two characters: "08:30" gives 8, so it is morning;
				// "14:00" gives 14, so it is afternoon.
				if(Integer.parseInt(currentTime.getWaitTime().substring(0,2))<12){
					dayImage.setImageResource(R.drawable.day_am);
				}else {
					dayImage.setImageResource(R.drawable.day_pm);
				}
			}catch(Exception e){
				// Reached when waitTime is null, shorter than two characters or not numeric; only
				// an exact "下午" selects the afternoon icon, and anything else falls back to
				// morning.
				if("下午".equals(currentTime.getWaitTime())){
					dayImage.setImageResource(R.drawable.day_pm);
				}else{
					dayImage.setImageResource(R.drawable.day_am);
				}
			}

		}
		DefaultCard defaultCard = CardManager.getInstance().getDefaultCard(); 
		if(defaultCard != null){
			cardName.setText(""+defaultCard.getName());
			cardNO.setText(""+defaultCard.getCardNo());
		}else{
			// With no default card, both card fields show the placeholder text.
			cardName.setText("暂无");
			cardNO.setText("暂无");
		}
		appointPhone.setText(""+UserManager.getInstance().getUser().getTelMobile());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the map under the same key that initView reads from the intent.
		outState.putSerializable("lastPageParam", (Serializable) lastPageParam);
	}

	public void listener(){
		protectAgreeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the tag, saves the new choice through AppointProtectedView, then reads the
				// saved value back to set both the tag and the icon.
				agreeIcon.setTag(!(boolean)agreeIcon.getTag());
				AppointProtectedView.setAgreeProtected((boolean)agreeIcon.getTag());
				if(AppointProtectedView.isAgreeProtected()){
					agreeIcon.setTag(true);
					agreeIcon.setImageResource(R.drawable.agree);
				}else{
					agreeIcon.setTag(false);
					agreeIcon.setImageResource(R.drawable.no_agree);
				}
			}
		});
		noCardReservationTv.setOnTouchListener(new OnTouchListenerImp(noCardReservationTv, new CallBackInterface<View>() {
			@Override
			public void callBack(View param) {

				// Ignores a tap that comes too soon after the previous one.
				if(TouchFastUtil.isFastDoubleClick()){
		        	return;
		        }
			  // Each tap builds a new view seeded with the last submitted details and replaces the
			  // stored reference.
			  noCardAppointView = new NoCardAppointView(AppointRegisterActivity.this,noCardAppoint) {
					@Override
					public void updateMsg(NoCardAppoint noCardAppoint) {
						// Saving the details here is what switches confirm to the no-card path;
						// the card number shows the placeholder because there is no card.
						AppointRegisterActivity.this.noCardAppoint = noCardAppoint;
						cardName.setText(AppointRegisterActivity.this.noCardAppoint.getName());
						cardNO.setText("暂无");
						appointPhone.setText(AppointRegisterActivity.this.noCardAppoint.getPhone());
					}
				};
			}
		}));
		//预约登记
		ButtonUtil.btnEffect(confirmBtn, new CallBackInterface<View>() {
			
			@Override
			public void callBack(View param) {
				
				// The agreement must be accepted before any other check runs.
				if(!(boolean)agreeIcon.getTag()){
					showToast("请先同意预约挂号协议");
					return;
				}
				
				final String phone = appointPhone.getText().toString().trim();
				if(CharacterUtil.isNullOrEmpty(phone)){
					showToast("请输入手机号");
					return;
				}
				// Only the length is checked, so any 11 characters pass.
				if(phone.length()!=11){
					showToast("手机号格式有误");
					 return;
				}
				// Built before branching so both booking paths send the same parameters.
				final Map<String, Object> lastParamMap = new HashMap<>();
				putRequestParamToMap(lastParamMap);
				if(noCardAppoint !=null){
					AppointPageOperator.noCardAppoint(context, noCardAppoint, lastParamMap, new CallBackInterface<Boolean>() {
						@Override
						public void callBack(Boolean isSuccess) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("success",isSuccess);
							// The result screen checks only that this key is present, and hides
							// its record link when it is.
							map.put("isNoCardAppoint",true);
							IntentUtil.startActivity(context, AppointResultActivity.class, map);
						}
					});
				}else {
					// 默认卡不存在，且允许无卡预约
					DefaultCard defaultCard = CardManager.getInstance().getDefaultCard();
					// With no default card and no-card booking allowed, the user is told to use
					// the no-card link and nothing is sent.
					if (defaultCard == null && noCardAppoint == null && YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.APPOINTMENT_SUPPORT_NOCARD))) {
						ToastUtil.showLongToast(context, "当前无默认卡，可以进行无卡预约，请点击无卡预约.");
						return ;
					}else {
						// Registration proceeds only if the default-card check reports true.
						AppointController.checkDefaultCard(AppointRegisterActivity.this, new CallBackInterface<Boolean>() {
							@Override
							public void callBack(Boolean isSuccess) {
								if (isSuccess){
									AppointController.appointRegister(context, phone, lastParamMap);
								}
							}
						});
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes the no-card view with the activity.
		if (noCardAppointView!=null){
			noCardAppointView.close();
		}
		super.onDestroy();	
	}


	/**
	 * Writes hospitalId, then flattens every lastPageParam entry into the map; flowType is copied
	 * as is, and every other value is parsed as a JSON object.
	 */
	private void putRequestParamToMap(Map<String, Object> map){
		map.put("hospitalId", HospitalManager.getInstance().getCurrentHospital().getHospitalId());
		Set<String> keys = lastPageParam.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()){
			String key = iterator.next();
			try {
				if("flowType".equals(key)){
					map.put(key, lastPageParam.get(key));
				}else{
					JSONObject jsonObject = new JSONObject(lastPageParam.get(key));
					JsonObjectUtil.putJson2Map(jsonObject,map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// HashMap iteration order is unspecified, so the time entry is merged again here; this
		// makes it the last entry written into the map.
		if (lastPageParam.containsKey("time")){
			try {
				JSONObject jsonObject = new JSONObject(lastPageParam.get("time"));
				JsonObjectUtil.putJson2Map(jsonObject,map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
