/*
 * Shows the hospital news screen, which has three tabs: hospital notices, clinic-suspension
 * notices and hospital news. If the hospital config flag is NO, the screen redirects to a
 * placeholder page and closes. Otherwise it queues two requests. News results are kept whole in
 * hospitalNewList and copied, filtered by type, into mData, the list backing the ListView.
 * Suspension results fill the list backing the GridView in place. Touching a tab restyles the
 * three labels, swaps which of the two views is visible and, for the ListView tabs, re-filters
 * mData.
 */
package com.fenbetor.palmhospital.view.activies.page.hospital;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.HospitalNew;
import com.fenbetor.palmhospital.bean.HospitalNewStop;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.Urls;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.adapter.NewsNoticeAdapter;
import com.fenbetor.palmhospital.prescent.adapter.NewsNoticeStopAdapter;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.OtherPageOperator;
import com.fenbetor.palmhospital.view.activies.page.tip.BuildingActivity;
import com.fenbetor.palmhospital.view.activies.web.WebContentActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻公告界面
 * 
 */
public class NewsNoticeActivity extends BaseActivity {
	@AFWInjectView(id = R.id.stop_layout)
	LinearLayout mStop_ll;//停诊公告
	@AFWInjectView(id = R.id.notice_layout)
	LinearLayout mNotice_ll;//医院公告
	@AFWInjectView(id = R.id.new_layout)
	LinearLayout mNew_ll;//医院资讯
	@AFWInjectView(id = R.id.notice_txt)
	TextView mNotice_txt;
	@AFWInjectView(id = R.id.stop_txt)
	TextView mStop_txt;
	@AFWInjectView(id = R.id.new_txt)
	TextView mNew_txt;
	@AFWInjectView(id = R.id.gridview)
	GridView mGridview;
	@AFWInjectView(id = R.id.listview)
	ListView listview;
	private List<HospitalNew> mData = new ArrayList<HospitalNew>();// 新闻公告数据集合
	private NewsNoticeAdapter mAdapter;
	private NewsNoticeStopAdapter mGAdapter;
	private List<HospitalNew> hospitalNewList = new ArrayList<HospitalNew>();
	private List<HospitalNewStop> hospitalNewStopList = new ArrayList<HospitalNewStop>();

	@Override
	protected void initView() {
		//未部署中医院配置，前往《部署中》
		if (YesOrNo.NO.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_HOSPITALNEW) + "")) {
			// Because of the `+ ""`, a missing config entry becomes the text "null", which does
			// not match NO, so only an explicit NO redirects here.
			IntentUtil.startActivity(context, BuildingActivity.class, null);
			finish();
			// finish() does not end this method, so the return keeps the adapters and requests
			// from being set up for a screen that is closing.
			return;
		}
		// 添加自定义的头部
		addHeader(new HeaderViewBar(context, "新闻公告", R.drawable.back, 0,
				new CallBackInterface<View>() {
					@Override
					public void callBack(View v) {
						onBackPressed();
					}
				}, null));

		// The adapter holds this same list object, so later updates must change mData in place and
		// then call notifyDataSetChanged rather than assign a new list.
		mData.clear();
		mAdapter = new NewsNoticeAdapter(context, mData);
		listview.setAdapter(mAdapter);
		
		// hospitalNewStopList is filled in place by the suspension callback below; it has no
		// filter step, unlike the news list.
		mGAdapter = new NewsNoticeStopAdapter(context, hospitalNewStopList);
		mGridview.setAdapter(mGAdapter);

		// Keeps the full result for later re-filtering, then fills mData with the notice filter,
		// the same one the notice tab applies.
		addRequest(OtherPageOperator.getHospitalNews(context, new CallBackInterface<List<HospitalNew>>() {
			@Override
			public void callBack(List<HospitalNew> newsList) {
				hospitalNewList.clear();
				hospitalNewList.addAll(newsList);
				switchGG();

			}
		}));
		
		
		addRequest(OtherPageOperator.getHospitalNewsStop(context, new CallBackInterface<List<HospitalNewStop>>() {
			@Override
			public void callBack(List<HospitalNewStop> stopList) {
			    hospitalNewStopList.clear();
                hospitalNewStopList.addAll(stopList);		
				mGAdapter.notifyDataSetChanged();
			}
		}));
		// Starts the two queued requests; it must come after both addRequest calls.
		dequeAllRequest(true);
		listener();

	}

    public void listener(){
       //触摸事件--切换-医院公告
    	mNotice_ll.setOnTouchListener(new OnTouchListenerImp(mNotice_ll, new CallBackInterface<View>() {
			@Override
			public void callBack(View v) {
		    	// The touched tab gets white text and the highlight background; the other two get
		    	// the grey inactive colour and a transparent background.
		    	mNotice_txt.setTextColor(Color.WHITE);
		    	mStop_txt.setTextColor(Color.parseColor("#959595"));
		    	mNew_txt.setTextColor(Color.parseColor("#959595"));
		    	mNotice_txt.setBackgroundResource(R.drawable.week_date_bg);
		    	mStop_txt.setBackgroundColor(Color.TRANSPARENT);
		    	mNew_txt.setBackgroundColor(Color.TRANSPARENT);
		    	// Padding is set again right after the background drawable is applied to the
		    	// highlighted label.
		    	mNotice_txt.setPadding(DensityUtil.getWidth(context, 30), 0, DensityUtil.getWidth(context, 30), 0);
		    	mGridview.setVisibility(View.GONE);
		    	listview.setVisibility(View.VISIBLE);
		    	switchGG();		    	
 			} 			
		}));
    	//触摸事件--切换-停诊公告
    	mStop_ll.setOnTouchListener(new OnTouchListenerImp(mStop_ll, new CallBackInterface<View>() {
			@Override
			public void callBack(View v) {		    	
		    	mNotice_txt.setTextColor(Color.parseColor("#959595"));
		    	mStop_txt.setTextColor(Color.WHITE);
		    	mNew_txt.setTextColor(Color.parseColor("#959595"));
		    	mStop_txt.setBackgroundResource(R.drawable.week_date_bg);
		    	mNotice_txt.setBackgroundColor(Color.TRANSPARENT);
		    	mNew_txt.setBackgroundColor(Color.TRANSPARENT);
		    	mStop_txt.setPadding(DensityUtil.getWidth(context, 30), 0, DensityUtil.getWidth(context, 30), 0);
		    	// The suspension tab needs no filtering because the grid has its own list; it only
		    	// swaps which view is visible.
		    	listview.setVisibility(View.GONE);
		    	mGridview.setVisibility(View.VISIBLE);
 			} 			
		}));
    	//触摸事件--切换-医院资讯
    	mNew_ll.setOnTouchListener(new OnTouchListenerImp(mNew_ll, new CallBackInterface<View>() {
			@Override
			public void callBack(View v) {
		    	mNotice_txt.setTextColor(Color.parseColor("#959595"));
		    	mStop_txt.setTextColor(Color.parseColor("#959595"));
		    	mNew_txt.setTextColor(Color.WHITE);
		    	mNotice_txt.setBackgroundColor(Color.TRANSPARENT);
		    	mStop_txt.setBackgroundColor(Color.TRANSPARENT);
		    	mNew_txt.setBackgroundResource(R.drawable.week_date_bg);	
		    	mNew_txt.setPadding(DensityUtil.getWidth(context, 30), 0, DensityUtil.getWidth(context, 30), 0);
 		    	mGridview.setVisibility(View.GONE);
		    	listview.setVisibility(View.VISIBLE);
		    	switchDT();
				
 			} 			
		}));
    	//listview的item点击进入详情
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes mData, so it matches whichever filter the ListView is currently
				// showing.
				HospitalNew hn = mData.get(position);
        		Map<String, Object> params = new HashMap<>();
    			params.put("title", "新闻公告");
				// Opens the article in the web page screen, for example id 12 gives
				// SERVICE_BASE_URL + "rest/news/view.json?id=12".
				params.put("url", Urls.SERVICE_BASE_URL+"rest/news/view.json?id="+hn.getId());
				IntentUtil.startActivity(context, WebContentActivity.class, params);			
				
			}
    	
    	});
    }
    
    //切换公告
    public void switchGG(){
    	// Rebuilds mData from the full list, keeping items whose type text contains "公告".
    	// getNewstype() is dereferenced for each item, so every item needs a non-null type.
    	mData.clear();
		for (HospitalNew hospitalNew : hospitalNewList) {
			if(hospitalNew.getNewstype().contains("公告")){
				mData.add(hospitalNew);
			}
		}		
		mAdapter.notifyDataSetChanged();
    }
    //切换动态
    public void switchDT(){
    	// Exact complement of switchGG, so each news item is shown under exactly one of the two
    	// ListView tabs.
    	mData.clear();
		for (HospitalNew hospitalNew : hospitalNewList) {
			if(!hospitalNew.getNewstype().contains("公告")){
				mData.add(hospitalNew);
			}
		}		
		mAdapter.notifyDataSetChanged();
    }
    
	@Override
	public void requestFinishCallBack() {
		super.requestFinishCallBack();
		// After the base handling, the screen moves from its loading state to the content body.
		showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
	}


}
