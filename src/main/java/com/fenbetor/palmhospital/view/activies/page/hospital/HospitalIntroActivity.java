/*
 * Shows the current hospital's intro text. It takes the hospital id from the HospitalManager
 * singleton and fetches the full Hospital by that id through IndexPageOperator. The intro is
 * written into the text view only when the callback delivers a non-null result.
 */
package com.fenbetor.palmhospital.view.activies.page.hospital;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.IndexPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/***
 * 医院简介
 */
public class HospitalIntroActivity extends BaseActivity{	

	@AFWInjectView(id = R.id.hospital_info_tv)
    private TextView hospitalInfoTv = null;
    @AFWInjectView(id = R.id.hospital_image)
    private ImageView hospitalImage;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "医院简介", R.drawable.back,
				0, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				onBackPressed();				
			}
		}, null));
		// A current hospital must already be chosen, because the result is used for its id without
		// a null check.
		Hospital currHospital = HospitalManager.getInstance().getCurrentHospital();
		IndexPageOperator.getHospitalById(context, currHospital.getHospitalId(),new CallBackInterface<Hospital>() {
			@Override
			public void callBack(Hospital hospital) {
				// A null result leaves the text view as laid out. Joining with "" makes a null
				// intro show as "null".
				if(hospital != null){
					hospitalInfoTv.setText("" + hospital.getIntro());
				}
			}
		});
	}
}
