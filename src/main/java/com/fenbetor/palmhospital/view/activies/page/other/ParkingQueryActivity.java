/*
 * Shows a configured parking image and a button that queries live parking-space details. The
 * header is built first, then OtherPageOperator.queryParkImage loads the image URL. Its callback
 * picks the no-data or content state, sets the button from the SUPPORT_PARK_QUERY config, and only
 * then shows the page body. Pressing the button fetches a ParkDetail list and opens
 * ParkingDetailActivity with it.
 */
package com.fenbetor.palmhospital.view.activies.page.other;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.ParkDetail;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.custom.ExceptionView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.OtherPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.io.Serializable;
import java.util.List;

public class ParkingQueryActivity extends BaseActivity {
	@AFWInjectView(id = R.id.iv_parking)
	private ImageView ivParking;
	@AFWInjectView(id = R.id.btn_query)
	private Button btnQuery;
	@AFWInjectView(id = R.id.llyt_no)
	private LinearLayout noParkLayout;
	private ExceptionView noParkView;

	@Override
	protected void initView() {
		//设置标题栏
		addHeader(new HeaderViewBar(context, receiveTitle, R.drawable.back, 0, new CallBackInterface<View>() {
			
			@Override
			public void callBack(View param) {
				onBackPressed();
				
			}
		}, null));
		//初始化异常提示页面
		noParkView= new ExceptionView(noParkLayout, new CallBackInterface<View>() {
			
			@Override
			public void callBack(View param) {
				// Retrying from the no-data state delegates to dequeAllRequest.
				dequeAllRequest();
			}
		});
		//查询配置图片，并加载
		OtherPageOperator.queryParkImage(context, new CallBackInterface<String>() {
			
			@Override
			public void callBack(String result) {
				if(result==null){ //没有图片的情况
					noParkView.showNoData(R.drawable.no_park, "暂无停车区域查询");
				}else{
					noParkView.showContent();
					ImageLoaderUtils.displayImage(ivParking, result,ImageLoaderUtils.getNormalOptions(R.drawable.blank, R.drawable.blank));
				}
				//判断查询是否支持，支持则显示并启用查询按钮，否则禁用查询按钮；之后显示整个页面
				if(YesOrNo.YES.equals(HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_PARK_QUERY)+"")){
					btnQuery.setVisibility(View.VISIBLE);
					ButtonUtil.setEnable(btnQuery, true);
				}else{
					ButtonUtil.setEnable(btnQuery, false);
				}
				// The body appears only after the image query answers, whichever state it chose.
				showBodyView(BodyView.CONTENT_VIEW);
			}
		});
		//查询按钮
		ButtonUtil.btnEffect(btnQuery, new CallBackInterface<View>() {
			
			@Override
			public void callBack(View param) {
				// The button stays disabled until the detail query answers, so repeated taps do
				// not start parallel queries; the callback enables it again before leaving.
				ButtonUtil.setEnable(btnQuery, false);
				//车位查询
				OtherPageOperator.queryParkingDetail(context, new CallBackInterface<List<ParkDetail>>() {
					
					@Override
					public void callBack(List<ParkDetail> result) {
						Intent intent = new Intent();
						ButtonUtil.setEnable(btnQuery, true);
						// The list travels as a Serializable extra under "parkDetails", the key
						// ParkingDetailActivity reads with getSerializableExtra.
						intent.putExtra("parkDetails", (Serializable) result);
						intent.setClass(context, ParkingDetailActivity.class);
						IntentUtil.startActivity(context, intent, null);
					}
				});
				
			}
		});
	}
}
