/*
 * Shows one department's intro text and top picture, both read from a DepartmentInit.Department
 * that the caller puts in the intent under "department". The header's back button simply returns
 * to the previous screen.
 */
package com.fenbetor.palmhospital.view.activies.page.hospital;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DepartmentInit;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.view.base.BaseActivity;

public class DepartmentIntroContentActivity extends BaseActivity {	
	
	@AFWInjectView(id = R.id.department_info_tv)
    private TextView departmentInfoTv = null;
    @AFWInjectView(id = R.id.iv_head)
    private ImageView headIv = null;

    private DepartmentInit.Department department;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "科室介绍", R.drawable.back,
				0, new CallBackInterface<View>() {
			@Override
			public void callBack(View view) {
				onBackPressed();				
			}
		}, null));

        // Callers must supply this extra. There is no null check, so a missing "department" makes
        // the next line dereference null.
        department = (DepartmentInit.Department)getIntent().getSerializableExtra("department");
        departmentInfoTv.setText(department.getIntro());
        ImageLoaderUtils.displayImage(headIv,department.getPicUrl(),
                ImageLoaderUtils.getNormalOptions(R.drawable.department_top_banner,R.drawable.department_top_banner));
	}
}
