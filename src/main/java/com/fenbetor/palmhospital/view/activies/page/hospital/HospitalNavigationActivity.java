/*
 * Shows the current hospital's name, address and icon right away from HospitalManager. It then
 * fetches the full record by id to fill the traffic, phone, email, fax and web rows. Those five
 * rows start INVISIBLE while loading; the callback shows each row that has a value and sets empty
 * ones GONE. The address is kept in a field so the two map click handlers wired in listener() can
 * open it in a map app, or in a web geocoder page when no app can take it.
 */
package com.fenbetor.palmhospital.view.activies.page.hospital;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.IndexPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/***
 * 医院导航
 */
public class HospitalNavigationActivity extends BaseActivity {
	
	@AFWInjectView(id = R.id.hospital_layout)
    private LinearLayout hospitalLayout = null;
	@AFWInjectView(id = R.id.hospital_iv)
    private ImageView hospitalIV = null;
	@AFWInjectView(id = R.id.geo_tv)
    private ImageView geoTV = null;
	private boolean mapViewFlag = false;
	
	@AFWInjectView(id = R.id.hospital_name_tv)
    private TextView hospitalNameTV = null;
	@AFWInjectView(id = R.id.hospital_addr_tv)
    private TextView hospitalAddrTV = null;	
	@AFWInjectView(id = R.id.telephone_imageview)
    private ImageView telephoneImageview = null;
	@AFWInjectView(id = R.id.tel_tv)
    private TextView telTV = null;	
	@AFWInjectView(id = R.id.nearbus_tv)
    private TextView nearBusTV = null;
	@AFWInjectView(id = R.id.email_tv)
	private TextView emailTV = null;
	@AFWInjectView(id = R.id.fax_tv)
	private TextView faxTV = null;
	@AFWInjectView(id = R.id.web_link)
	private TextView webLink = null;

	@AFWInjectView(id = R.id.nearbus_layout)
	private LinearLayout nearBusLayout = null;
	@AFWInjectView(id = R.id.tel_layout)
	private LinearLayout telLayout = null;
	@AFWInjectView(id = R.id.fax_layout)
	private LinearLayout faxLayout = null;
	@AFWInjectView(id = R.id.web_layout)
	private LinearLayout webLayout = null;
	@AFWInjectView(id = R.id.email_layout)
	private LinearLayout emailLayout = null;
	
	/**
	 * Filled from the current hospital in initView before listener() attaches the handlers, and
	 * both map handlers build their URIs from it.
	 */
	private String address = "";
	
	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "医院导航", R.drawable.back,
				0, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				onBackPressed();				
			}
		}, null));
		
		Hospital currHospital = HospitalManager.getInstance().getCurrentHospital();
		
		hospitalNameTV.setText(currHospital.getHospitalName());
		address = currHospital.getAddress();
		hospitalAddrTV.setText(address);

		ImageLoaderUtils.displayImage(hospitalIV,
				currHospital.getIconUrl(),ImageLoaderUtils.getNormalOptions(R.drawable.syshospital_default,R.drawable.syshospital_default));

		// INVISIBLE rather than GONE keeps these rows' space reserved until the response decides
		// each row's visibility.
		nearBusLayout.setVisibility(View.INVISIBLE);
		telLayout.setVisibility(View.INVISIBLE);
		emailLayout.setVisibility(View.INVISIBLE);
		faxLayout.setVisibility(View.INVISIBLE);
		webLayout.setVisibility(View.INVISIBLE);
		listener();
		// The dialog opened here is closed at the start of the callback, whatever the callback
		// then finds.
		showLoadDialog();
		IndexPageOperator.getHospitalById(context, currHospital.getHospitalId(),new CallBackInterface<Hospital>() {
			@Override
			public void callBack(Hospital hospital) {
				// The dialog is hidden before the null check, so it closes on a null hospital too;
				// in that case the five rows stay INVISIBLE.
				hideLoadDialog();
				if(hospital != null){
					// Every row follows the same rule: GONE when the field is null or empty,
					// VISIBLE otherwise. The text is set in both cases, so a hidden row may hold
					// "null" from the "" + join.
					if(CharacterUtil.isNullOrEmpty(hospital.getTrafficroutes())){
						nearBusLayout.setVisibility(View.GONE);
					}else{
						nearBusLayout.setVisibility(View.VISIBLE);
					}
					nearBusTV.setText("" + hospital.getTrafficroutes());
					if(CharacterUtil.isNullOrEmpty(hospital.getTel())){
						telLayout.setVisibility(View.GONE);
					}else{
						telLayout.setVisibility(View.VISIBLE);
					}
					telTV.setText("" + hospital.getTel());
					// Email and fax are tested by hand for null or "", and their text is set
					// without the "" prefix.
					if(hospital.getEmail() == null || "".equals(hospital.getEmail())){
						emailLayout.setVisibility(View.GONE);
					}else {
						emailLayout.setVisibility(View.VISIBLE);
					}
					emailTV.setText(hospital.getEmail());

					if(hospital.getFax() == null || "".equals(hospital.getFax())){
						faxLayout.setVisibility(View.GONE);
					}else {
						faxLayout.setVisibility(View.VISIBLE);
					}
					faxTV.setText(hospital.getFax());

					if(CharacterUtil.isNullOrEmpty(hospital.getWebUrl())){
						webLayout.setVisibility(View.GONE);
					}else {
						webLayout.setVisibility(View.VISIBLE);
					}
					webLink.setText("" + hospital.getWebUrl());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Logs the HospitalNavigationMap analytics event on every resume, under the same event
        // name the two map taps also log.
        MobclickAgent.onEvent(context, "HospitalNavigationMap");
	}

	/**
	 * Both handlers below run identical code, so tapping the geo icon or the hospital block
	 * behaves the same; a change to one needs copying to the other.
	 */
	private void listener(){
		
		geoTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                MobclickAgent.onEvent(context, "HospitalNavigationMap");
				try {
					// startActivity throws ActivityNotFoundException when no installed app handles
					// a geo: URI, which moves control to the catch block.
					Uri mUri = Uri.parse("geo:,?q="+address);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					startActivity(mIntent);
				} catch (Exception e) {
					// no map app available: fall back to the web geocoder
					StringBuffer sb = new StringBuffer();
					// Here the address goes through Uri.encode so spaces and non-ASCII text
					// survive in the query string; for example, a space becomes %20.
					sb.append("http://api.map.baidu.com/geocoder?address=").append(Uri.encode(address)).
					append("&output=html&src=ExampleSoft|ExampleApp");	
					Uri uri = Uri.parse(sb.toString());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		});
		
		hospitalLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                MobclickAgent.onEvent(context, "HospitalNavigationMap");
				try {
					// Same flow as the geo icon handler: first try a map app, then fall back to
					// the encoded web geocoder URL on any exception.
					Uri mUri = Uri.parse("geo:,?q="+address);
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					startActivity(mIntent);
				} catch (Exception e) {
					// no map app available: fall back to the web geocoder
					StringBuffer sb = new StringBuffer();
					sb.append("http://api.map.baidu.com/geocoder?address=").append(Uri.encode(address)).
					append("&output=html&src=ExampleSoft|ExampleApp");	
					Uri uri = Uri.parse(sb.toString());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		});
	}	
}
