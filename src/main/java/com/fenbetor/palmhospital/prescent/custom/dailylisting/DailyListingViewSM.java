/*
 * Builds one daily-listing page from a DailyListingSM, either as an outpatient list or as an
 * inpatient breakdown by category. The constructor inflates the layout, lets AFWInjector fill the
 * annotated widget fields, sets up a two-bar chart, and then picks a branch from the record's
 * type. The inpatient branch calls createZhuYuanBL, which adds one tab per category and shows the
 * selected category's details through flush. The click handlers and flush share currentIndex and
 * viewData, and tab order matches list order. Callers take the finished page from getView.
 */
package com.fenbetor.palmhospital.prescent.custom.dailylisting;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.common.adapter.ListAdapter;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.inject.AFWInjector;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DailyListingBase;
import com.fenbetor.palmhospital.bean.DailyListingSM;
import com.fenbetor.palmhospital.bean.DailyListingZhuYuan;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.adapter.DailyListingInnerAdapter;
import com.fenbetor.palmhospital.prescent.adapter.DailyListingInnerSMAdapter;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DailyListingViewSM {
	
	private BaseActivity context;							//上下文对象
	private DailyListingSM dailyListingSM = null;			//日清单数据
	private View view = null; 								//流水列表主页面
	@AFWInjectView(id = R.id.listview)						//流水明细列表
	private ListView listView = null;
	/**
	 * A private copy of the caller's entries; on the inpatient path every entry must be a
	 * DailyListingZhuYuan, because createZhuYuanBL and flush cast them.
	 */
	private List<DailyListingBase> viewData = new ArrayList<DailyListingBase>();	//流数据
	/**
	 * Backs the inpatient detail adapter; flush clears it and refills it from the selected
	 * category.
	 */
	private List<DailyListingBase> mData = new ArrayList<DailyListingBase>();		//流数据
	private ListAdapter mAdapter; 				//流水明细列表adapter
	@AFWInjectView(id = R.id.type_layout)
	private LinearLayout typeLayout ;
	@AFWInjectView(id = R.id.sum_money_txt)
	private TextView sumMoneyTxt; //总金额
	@AFWInjectView(id = R.id.hj_sum_money)
	private TextView hjSumMoney;
	@AFWInjectView(id = R.id.list_type_txt)//列表描述类别文字
	private TextView lisTypeTxt;
	@AFWInjectView(id = R.id.bar_chat_layout)//条形图控件放置容器
	private LinearLayout barChatLayout; 
	private BarChat chat;

	@AFWInjectView(id = R.id.doctor_name_txt)//值班医生
	private TextView doctorNameTxt; 
	
	@AFWInjectView(id = R.id.desc_layout)
	private View descLayout;
	
	@AFWInjectView(id = R.id.hj_layout)
	private LinearLayout hjLayout;
	
	@AFWInjectView(id = R.id.sum_money_layout)
	private LinearLayout sumMoneyLayout;
	
	@AFWInjectView(id = R.id.percent_layout)
	private RelativeLayout percentLayout;
	
	@AFWInjectView(id = R.id.office_layout)
	private LinearLayout officeLayout;
	
	@AFWInjectView(id = R.id.office_txt)
	private TextView officeTxt;
	
	@AFWInjectView(id = R.id.doctor_layout)
	private LinearLayout doctorLayout;
	
	@AFWInjectView(id = R.id.fen_ge_line)
	private View fenGeLine;
	
	
	/**
	 * Position of the selected category tab, starting at the first one; the click handler reads it
	 * to deselect the old tab before moving it.
	 */
	private int currentIndex = 0;
	
	private boolean isHz;
	
	
	public DailyListingViewSM(BaseActivity context,DailyListingSM dailyListingSM,List<DailyListingBase> viewData,boolean isHz){
		this.context = context;
		this.dailyListingSM = dailyListingSM;
		// Entries are copied into this object's own list, so the caller's list object is not kept.
		this.viewData.addAll(viewData);
		view = LayoutInflater.from(context).inflate(R.layout.daily_listing_item_view, null);
		// The annotated widget fields are only set by this call, so every widget use below must
		// come after it.
		AFWInjector.getInstance().injectView(this, view);
		//初始化条形图控件
		chat = new BarChat(context, new double[]{0,0}, new String[]{"医保","自费"});
		chat.setPadding(0, 0, DensityUtil.dip2px(context, 30f), 0);
		barChatLayout.addView(chat, 0);
		officeLayout.setVisibility(View.GONE);
		doctorLayout.setVisibility(View.GONE);
		// Hidden by default; only the inpatient branches show any of these again.
		percentLayout.setVisibility(View.GONE);
		
		// Any type other than "outpatient", null included, takes the inpatient branch.
		if("outpatient".equals(dailyListingSM.getType())) {
			//门诊流水
			double selfMoney = Double.parseDouble(dailyListingSM.getSelfTotal());//自费
			double medMoney = Double.parseDouble(dailyListingSM.getYbTotal());//医保
			// Example: self-pay "12.5" and insurance "30" show "￥42.50"; a null or non-numeric
			// amount makes parseDouble throw.
			sumMoneyTxt.setText("￥"+String.format("%.02f", selfMoney+medMoney));
			chat.set(new double[]{medMoney,selfMoney});
			lisTypeTxt.setText("门诊");
			
			// Outpatient entries go straight into one adapter, with no category tabs.
			mAdapter = new DailyListingInnerSMAdapter(context, this.viewData);
			listView.setAdapter(mAdapter);	
			
		} else {
			
			//进入住院，
			if(isHz && !YesOrNo.NO.equals(""+HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_DAYLIST_YBZF_TOTAL))) {//汇总
				
				double selfMoney = Double.parseDouble(dailyListingSM.getTotalSelfMoney());//自费
				double medMoney = Double.parseDouble(dailyListingSM.getTotalMedMoney());//医保
				sumMoneyTxt.setText("￥"+String.format("%.02f", selfMoney+medMoney));
				chat.set(new double[]{medMoney,selfMoney});
				
				hjLayout.setVisibility(View.GONE);
				barChatLayout.setVisibility(View.VISIBLE);
				// Uses the placeholder text when the office name is null or empty.
				officeTxt.setText(CharacterUtil.isNullOrEmpty(dailyListingSM.getOfficeName())?"暂无科室":dailyListingSM.getOfficeName());
				officeLayout.setVisibility(View.VISIBLE);
				doctorLayout.setVisibility(View.VISIBLE);
				//值班医生
				doctorNameTxt.setText(CharacterUtil.isNullOrEmpty(dailyListingSM.getDoctorName())?"值班医生":dailyListingSM.getDoctorName());
			} else {
				// Without the summary, the chart is hidden and the per-category grand total in
				// hjLayout is shown instead.
				barChatLayout.setVisibility(View.GONE);
				hjLayout.setVisibility(View.VISIBLE);
			}
			lisTypeTxt.setText("住院");
			percentLayout.setVisibility(View.VISIBLE);
			// Runs in both inpatient cases, so the tabs and first detail list always appear.
			createZhuYuanBL();
			
		}

	}
	
	
	//创建住院详细列表
	private void createZhuYuanBL(){
		// Drops earlier tabs so a repeated call does not add duplicates.
		typeLayout.removeAllViews();
		double sumMoney = 0;
		//计算总金额
		for(int i=0;i<viewData.size();i++){
			DailyListingBase dailyListingBase = viewData.get(i);
			DailyListingZhuYuan dailyListingZhuYuan = (DailyListingZhuYuan)dailyListingBase;
			sumMoney += Double.parseDouble(dailyListingZhuYuan.getTotal());
		}
		hjSumMoney.setText("￥"+String.format("%.02f", sumMoney));
		for(int i=0;i<viewData.size();i++){
			DailyListingBase dailyListingBase = viewData.get(i);
			DailyListingZhuYuan dailyListingZhuYuan = (DailyListingZhuYuan)dailyListingBase;
			double itemMoney = Double.parseDouble(dailyListingZhuYuan.getTotal());
			// Example: totals 30 and 70 give a sum of 100 and shares 0.3 and 0.7.
			double percent = itemMoney/sumMoney;
			CycleTextView view = new CycleTextView(context, dailyListingZhuYuan.getTypeName(), itemMoney, percent);
			if(i == currentIndex){
				view.setSelected(true, "");
			} else {
				view.setSelected(false, "");
			}
			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// Each tab is a quarter of the display width, whatever the number of categories.
			LayoutParams params = new LayoutParams(DensityUtil.getDisplayPoint(context).x/4, LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(params);
			// The tag holds the list position; the handler uses it both to find the tab and to
			// pick the matching viewData entry.
			layout.setTag(i);
			layout.addView(view);
			layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					typeLayout.getChildCount();
					//取消原选中项
					LinearLayout layout = (LinearLayout)typeLayout.getChildAt(currentIndex);
					CycleTextView ctv = (CycleTextView)layout.getChildAt(0);
					ctv.setSelected(false, "");
					int tag = (Integer)v.getTag();
					layout = (LinearLayout)typeLayout.getChildAt(tag);
					ctv = (CycleTextView)layout.getChildAt(0);
					ctv.setSelected(true, "");
					currentIndex = tag;
					// Shows the newly chosen category's details.
					flush((DailyListingZhuYuan)viewData.get(currentIndex));
					
				}
			});
			typeLayout.addView(layout);
		}
		// An empty list adds no tabs and leaves the detail list unset.
		if(viewData.size()>0){
			flush((DailyListingZhuYuan)viewData.get(currentIndex));
		}
	}
	
	
	
	/**
	 * Refills mData and sets a new adapter on each call; it is public, so outside code can switch
	 * the details shown.
	 */
	public void flush(DailyListingZhuYuan dailyListingZhuYuan){
		mData.clear();
		mData.addAll(dailyListingZhuYuan.getDetailList());
		mAdapter = new DailyListingInnerAdapter(context, mData);
		listView.setAdapter(mAdapter);	
	}
	
	/**
	 * Returns the inflated root for the host to place.
	 */
	public View getView(){
		return view;
	}
	
}
