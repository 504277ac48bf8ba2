/*
 * Shows parking occupancy for the current hospital from the ParkDetail list passed in the
 * "parkDetails" extra. initPieChart sums every area's total and remaining counts into the all and
 * surplus fields and prints both shares as percentages; the same list feeds the ListView adapter.
 * onWindowFocusChanged later reads those fields to draw the used share on the CycleView, so
 * initPieChart has to run first, as initView does.
 */
package com.fenbetor.palmhospital.view.activies.page.other;

import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.ParkDetail;
import com.fenbetor.palmhospital.prescent.adapter.ParkingDetailAdapter;
import com.fenbetor.palmhospital.prescent.custom.CycleView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.List;

/** 
 * 类功能描述：	停车查询后详情的类
 */
public class ParkingDetailActivity extends BaseActivity {
	@AFWInjectView(id = R.id.hos_name)
	private TextView hosName;
	@AFWInjectView(id = R.id.tv_surplus)
	private TextView tvSurplus;
	@AFWInjectView(id = R.id.tv_all)
	private TextView tv_all;
	@AFWInjectView(id = R.id.cycle_view)
	private CycleView cycleView;
	
	private List<ParkDetail> parkDetails; // 详情的list，包括停车区域，总数，剩余数

	private String detailString = null;
	@AFWInjectView(id = R.id.lv_detail)
	private ListView lv_detail = null;// 详情ListView
	@AFWInjectView(id = R.id.scroll)
	private ScrollView scroll = null;// 外层ScrollView
	
	@AFWInjectView(id = R.id.llyt_piechart)
	private LinearLayout llyt_piechart;
	
	float all=0;
	float surplus=0;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		//设置标题
		addHeader(new HeaderViewBar(context, "车位查询", R.drawable.back, 0, new CallBackInterface<View>() {
			
			@Override
			public void callBack(View param) {
				onBackPressed();
			}
		}, null));
		//设置当前医院
		Hospital hos = HospitalManager.getInstance().getCurrentHospital();
		hosName.setText(hos.getHospitalName());
		
		//接收查询数据
		parkDetails=(List<ParkDetail>) getIntent().getSerializableExtra("parkDetails");
		
		initPieChart();
		
		ParkingDetailAdapter mAdapter= new ParkingDetailAdapter(context,parkDetails);
		lv_detail.setAdapter(mAdapter);		
		scroll.smoothScrollTo(0, 0);//解决定位到中间的问题
		//设置饼图大小
		Point outSize=DensityUtil.getDisplayPoint(context);
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) cycleView.getLayoutParams();
		// The chart is a square a third of the screen width, for example 360 by 360 pixels on a
		// display 1080 pixels wide.
		lp.width=outSize.x/3;
		lp.height=lp.width;
		cycleView.setLayoutParams(lp);
	}

	/** 
	 * @Title: initPieChart 
	 * @Description: 初始化 已使用和剩余
	 */
	private void initPieChart() {
		// Counts arrive as strings and are parsed per area. For example, totals 100 and 50 with 30
		// and 20 free give all 150 and surplus 50, so the labels read 33.3% remaining and 66.7%
		// used.
		for(int i=0;i<parkDetails.size();i++){
			all+=Integer.valueOf(parkDetails.get(i).getAll());
			surplus+=Integer.valueOf(parkDetails.get(i).getSurplus());
		}
		tvSurplus.setText("剩余："+String.format("%.01f",(surplus/all)*100)+"%");
		tv_all.setText("已使用："+String.format("%.01f",(all-surplus)/all*100)+"%");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The used share is scaled to degrees, so the example above draws 240 of 360. This
			// runs on every focus gain, including a return to the screen.
			cycleView.drawCycle((all-surplus)/all*360);
		}
	}
	

}
