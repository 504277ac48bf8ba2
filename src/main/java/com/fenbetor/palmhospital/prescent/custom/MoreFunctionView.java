/*
 * Shows a full-screen translucent dialog that lists a hospital's functions as pages of up to nine
 * entries in a ViewPager, headed by the current hospital's name. The constructor injects the
 * views, splits the given list into pages, builds the pager adapter and shows the dialog, so
 * creating the object is what displays it. A tap on an entry closes the dialog and then either
 * starts login, asks the user to set up or pick a card, or opens the page that the entry's
 * activity name points to. close() is shared by item taps and background taps, and only its first
 * call acts.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.JsonObjectUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.HospitalFunction;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.adapter.MoreFunctionPagerAdapter;
import com.fenbetor.palmhospital.prescent.controller.AppointController;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.activies.init.LoginActivity;
import com.fenbetor.palmhospital.view.activies.page.ad.XingYeBankActivity;
import com.fenbetor.palmhospital.view.activies.page.ad.ZhongXinBankActivity;
import com.fenbetor.palmhospital.view.activies.page.alarm.MedicalAlarmActivity;
import com.fenbetor.palmhospital.view.activies.page.appoint.AppointLiteActivity;
import com.fenbetor.palmhospital.view.activies.page.doctor.DoctorScheduleActivity;
import com.fenbetor.palmhospital.view.activies.page.doctor.ProfessorIntroActivity;
import com.fenbetor.palmhospital.view.activies.page.evaluation.EvaluationDoctorActivity;
import com.fenbetor.palmhospital.view.activies.page.evaluation.JiuZhenEvaluationActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.AnnouncementsActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.AttendanceGuideActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.DepartmentIntroActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.FloorGuideActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.HospitalIntroActivity;
import com.fenbetor.palmhospital.view.activies.page.hospital.HospitalNavigationActivity;
import com.fenbetor.palmhospital.view.activies.page.listing.DailyListingActivity;
import com.fenbetor.palmhospital.view.activies.page.listing.DailyListingSMActivity;
import com.fenbetor.palmhospital.view.activies.page.other.DirectorBoxActivity;
import com.fenbetor.palmhospital.view.activies.page.other.HealthKnowledgeActivity;
import com.fenbetor.palmhospital.view.activies.page.other.ParkingQueryActivity;
import com.fenbetor.palmhospital.view.activies.page.other.PriceQueryActivity;
import com.fenbetor.palmhospital.view.activies.page.prepay.PrePaymentActivity;
import com.fenbetor.palmhospital.view.activies.page.report.HealthExaminationReportActivity;
import com.fenbetor.palmhospital.view.activies.page.report.MedicalImageActivity;
import com.fenbetor.palmhospital.view.activies.page.report.TestreportActivity;
import com.fenbetor.palmhospital.view.activies.page.settlement.SettlementActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreFunctionView{
	/**
	 * Set by the constructor and cleared by close(), so a null value means the dialog was already
	 * dismissed.
	 */
	private Dialog dialog = null;
	
	@AFWInjectView(id=R.id.tv_hosname)
	private TextView hospitalNameTxt;
	@AFWInjectView(id=R.id.viewPager)
	private ViewPager viewPager;
	
	private HomeActivity mContext;
	private List<HospitalFunction.Children> childrenList;
	private MoreFunctionPagerAdapter mAdapter;
	

    /**
     * Page capacity used by the split in the constructor; the entry at list index i lands on page
     * i / pageSize.
     */
    private int pageSize = 9;				// 每页显示的最大的数量  
    /**
     * Pages in display order, each a sublist of childrenList; built once in the constructor and
     * handed to the adapter.
     */
    private List<List<HospitalFunction.Children>> lists = new ArrayList<List<HospitalFunction.Children>>();
	
	
	/**
	 * 更多功能弹窗
	 * @param context
	 */
	public MoreFunctionView(final HomeActivity context,List<HospitalFunction.Children> childrenList){
		this.mContext = context;
		this.childrenList = childrenList;
		
		// 填充页面数据
		View view = LayoutInflater.from(context).inflate(R.layout.more_function_view, null);
		// Fills the AFWInjectView-annotated fields from the inflated layout; hospitalNameTxt and
		// viewPager are read right after, so this must run first.
		AFWInjector.getInstance().injectView(this, view);
		
		hospitalNameTxt.setText(""+HospitalManager.getInstance().getCurrentHospital().getHospitalName());
		
        // 循环 内容 切割成每页最大的数量  
        for (int i = 0; i < childrenList.size(); i++) {  
            // Example with 20 entries: entries 0-8 give index 0, 9-17 give index 1 and 18-19 give
            // index 2, so three pages of 9, 9 and 2. Because index grows by at most one per step,
            // the branches below only ever append a single new page, and both branches do the same
            // thing. An empty list leaves lists empty and the adapter gets no pages.
            int index = i/pageSize;  
            // 判断 如果 第二序列的 数据是否存在  
            if(lists.isEmpty()){  
                // 创建 内部的列表集合  
                List<HospitalFunction.Children> tempList  = new ArrayList<HospitalFunction.Children>();  
                // 添加完成 后将构造的列表添加到以序列为index的列表中  
                lists.add(tempList);  
            }else{  
                // 判断 如果列表的长度 和 当前循环的序列是否相等  
                if (lists.size() <= index) {  
                    // 构建新的内部列表集合  
                    List<HospitalFunction.Children> tempList  = new ArrayList<HospitalFunction.Children>();  
                    // 添加完成 后将构造的列表添加到以序列为index的列表中  
                    lists.add(tempList);  
                }  
            }  
            // 根据 计算的序列取出序列外围对应的内部 集合列表  
            List<HospitalFunction.Children> tempList = lists.get(index);  
            // 将当前的数据项加到对应的序列集合中  
            tempList.add(childrenList.get(i));  
		}  
        
        // The anonymous subclass supplies the click handling; the adapter gets the page lists and
        // calls itemClick with the tapped entry.
        mAdapter = new MoreFunctionPagerAdapter(mContext, lists) {
			@Override
			public void itemClick(HospitalFunction.Children children) {
				// The dialog is dismissed before any branch runs, so every tap closes it, even
				// when the handling below opens nothing.
				close();
				// Login comes first: an entry flagged for login with no signed-in user goes to
				// login and never reaches the card check or navigation.
				if("1".endsWith(children.getIsNeedLogin()) && UserManager.getInstance().getUser() == null){
					login();
				}else if("1".endsWith(children.getIsNeedCard()) && CardManager.getInstance().getDefaultCard() == null){
					// Counts the cards the user could choose from, adding each card type only when
					// the hospital's config does not switch it off.
					int cardSize = 0;
					// The config value is turned into text with +"" before the comparison, so any
					// entry whose text differs from YesOrNo.NO leaves the card type counted.
					if(YesOrNo.NO.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_SSCARD)+"") == false){
						cardSize+=CardManager.getInstance().getSsCardList().size();
					}
					if(YesOrNo.NO.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_HEALTHCARD)+"") == false){
						cardSize+=CardManager.getInstance().getCurrentHospitalHealthCardList().size();
					}
					// With no usable cards the home activity starts card setup; otherwise the user
					// picks one of the existing cards.
					if(cardSize < 1){
						mContext.initCard();
					}else{
						// The ChoiceCardView is not kept in a field; its success() callback
						// refreshes the card details shown on the home activity.
						new ChoiceCardView(mContext){
							@Override
							public void success() {
								mContext.flushCardMessage();
							}
						};
					}
				}else{
					// 跳转界面
					LoggorUtil.v("功能", children.toString());
					// The parameter map carries the entry's own fields, copied by JsonObjectUtil,
					// plus receiveTitle with the function's name for the target page.
					Map<String, Object> param = new HashMap<String, Object>();
					JsonObjectUtil.putObj2Map(children, param);
					param.put("receiveTitle", children.getFunName());
					// Targets are matched by the suffix of the configured activity name, checked
					// top to bottom, so the first suffix that fits wins. Several configured names
					// map to a class of another name, for example DoctorListActivity opens
					// ProfessorIntroActivity and MedicalReportActivity opens
					// HealthExaminationReportActivity.
					if(children.getActivity().endsWith("MakeAppointmentActivity")){
						// The appointment entry is handed to AppointController with an empty
						// Intent; param is not passed on this path.
						AppointController.goToNexStep(mContext, new Intent());
					}else if(children.getActivity().endsWith("AppointmentRegisterActivity")){
						IntentUtil.startActivity(mContext, AppointLiteActivity.class,param);
					}else if(children.getActivity().endsWith("PrePaymentActivity")){
						IntentUtil.startActivity(mContext, PrePaymentActivity.class,param);
					}else if(children.getActivity().endsWith("HospitalNavigationActivity")){
						IntentUtil.startActivity(mContext, HospitalNavigationActivity.class,param);
					}else if(children.getActivity().endsWith("HospitalIntroActivity")){
						IntentUtil.startActivity(mContext, HospitalIntroActivity.class,param);
					}else if(children.getActivity().endsWith("MedicalImageActivity")){
						IntentUtil.startActivity(mContext, MedicalImageActivity.class,param);
					}else if(children.getActivity().endsWith("TestreportActivity")){
						IntentUtil.startActivity(mContext, TestreportActivity.class,param);
					}else if(children.getActivity().endsWith("HealthKnowledgeActivity")){
						IntentUtil.startActivity(mContext, HealthKnowledgeActivity.class,param);
					}else if(children.getActivity().endsWith("ParkingQueryActivity")){
						IntentUtil.startActivity(mContext, ParkingQueryActivity.class,param);
					}else if(children.getActivity().endsWith("SettlementActivity")){
						IntentUtil.startActivity(mContext, SettlementActivity.class,param);
					}else if(children.getActivity().endsWith("DectorScheduleActivity")){
						IntentUtil.startActivity(mContext, DoctorScheduleActivity.class,param);
					}else if(children.getActivity().endsWith("DoctorListActivity")){
						IntentUtil.startActivity(mContext, ProfessorIntroActivity.class,param);
					}else if(children.getActivity().endsWith("DirectorBoxActivity")){
						IntentUtil.startActivity(mContext, DirectorBoxActivity.class,param);
					}else if(children.getActivity().endsWith("XingYeBankActivity")){
						IntentUtil.startActivity(mContext, XingYeBankActivity.class,param);
					}else if(children.getActivity().endsWith("ZhongXinBankActivity")){
						IntentUtil.startActivity(mContext, ZhongXinBankActivity.class,param);
					}else if(children.getActivity().endsWith("MedicalAlarmActivity")){
						IntentUtil.startActivity(mContext, MedicalAlarmActivity.class,param);
					}else if(children.getActivity().endsWith("EvaluationDoctorActivity")){
						IntentUtil.startActivity(mContext, EvaluationDoctorActivity.class,param);
					}else if(children.getActivity().endsWith("DepartmentIntroActivity")){
						IntentUtil.startActivity(mContext, DepartmentIntroActivity.class,param);
					}else if(children.getActivity().endsWith("DailyListingActivity")){
						// One hospital id gets the DailyListingSMActivity variant of the daily
						// listing; every other hospital gets DailyListingActivity.
						if(HospitalManager.getInstance().getCurrentHospital().getHospitalId().equals("350402")){
							IntentUtil.startActivity(mContext, DailyListingSMActivity.class,param);
						}else{
							IntentUtil.startActivity(mContext, DailyListingActivity.class,param);
						}
					}else if(children.getActivity().endsWith("MedicalReportActivity")){
						IntentUtil.startActivity(mContext, HealthExaminationReportActivity.class,param);
					}else if(children.getActivity().endsWith("PriceQueryActivity")){
						IntentUtil.startActivity(mContext, PriceQueryActivity.class,param);
					}else if(children.getActivity().endsWith("JiuZhenEvaluationActivity")){
						IntentUtil.startActivity(mContext, JiuZhenEvaluationActivity.class,param);
					}else if(children.getActivity().endsWith("AttendanceGuideActivity")){
						IntentUtil.startActivity(mContext, AttendanceGuideActivity.class,param);
					}else if(children.getActivity().endsWith("AnnouncementsActivity")){
						IntentUtil.startActivity(mContext, AnnouncementsActivity.class,param);
					}else if(children.getActivity().endsWith("FloorGuideActivity")){
						IntentUtil.startActivity(mContext, FloorGuideActivity.class,param);
					}
					else if(children.getActivity().startsWith("com.fenbetor.palmhospital.view.activies.page")){
						try {
							IntentUtil.startActivity(mContext, Class.forName(children.getActivity()),param);
						} catch (ClassNotFoundException e) {
							// A class that cannot be loaded is logged and reported to the user
							// with a toast instead of ending the tap with an exception.
							e.printStackTrace();
							mContext.showToast("该功能暂未实现");
						}
					}
				}
			}
		};
		
		// Set after the pages are built, so the adapter receives the complete split list.
		viewPager.setAdapter(mAdapter);
		
		// Taps on the root layout that no child view consumes close the dialog, acting as a tap on
		// the dimmed background.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();	
			}
		});

		//二、设置显示属性和样式
		dialog = new Dialog(mContext, R.style.TransparentMyDialog);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width and height MATCH_PARENT make the dialog window cover the screen, so the
        // translucent background fills it.
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //设置dialog的宽度为当前手机屏幕的宽度
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setWindowAnimations(R.style.qr_animation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8b000000")));// 半透明黑色背景
        // The dialog is shown from the constructor, so callers need nothing further to display it.
        dialog.show();
        
        
        
	}
	
	/**
	 * 登录
	 */
	public void login(){
		// Login is only started when a hospital is selected; otherwise the user is told to pick a
		// hospital first.
		if(HospitalManager.getInstance().getCurrentHospital() != null){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("needBack", "true");//需要登录后跳转回原来的界面
			IntentUtil.startActivity(mContext,LoginActivity.class,map);
		}else{
			mContext.showToast("请先选择一家医院");
		}
	}

	public void close(){
		// Dismisses once and clears the field, so later calls, such as a background tap after an
		// item tap, do nothing.
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
}
