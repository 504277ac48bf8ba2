/*
 * Shows one AttendanceGuide passed in the intent under "attendanceGuide": its title, its remark
 * text and an image sized to the screen width. If the extra is missing, the header is still set
 * but the other views keep their layout defaults.
 */
package com.fenbetor.palmhospital.view.activies.page.hospital;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AttendanceGuide;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.view.base.BaseActivity;

public class AttGuideDetailActivity extends BaseActivity{
    @AFWInjectView(id = R.id.tv_title)
    private TextView tvTitle = null;
    @AFWInjectView(id = R.id.intro_info_tv)
    private TextView introInfoTv = null;
    @AFWInjectView(id = R.id.iv_detail)
    private ImageView ivDetail = null;

    private AttendanceGuide attendanceGuide;
	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "就诊流程", R.drawable.back,
				0, new CallBackInterface<View>() {
					@Override
					public void callBack(View view) {
                        onBackPressed();
					}
				}, null));
		// getSerializableExtra returns null when the key is absent, and the check below then skips
		// filling every view.
		attendanceGuide = (AttendanceGuide)getIntent().getSerializableExtra("attendanceGuide");
		if(attendanceGuide != null){
            // Joining with "" turns a null title into the text "null" instead of failing.
            tvTitle.setText("" + attendanceGuide.getTitle());
            // A null or empty remark clears the text view explicitly, so no layout placeholder
            // text stays visible.
            if(!CharacterUtil.isNullOrEmpty(attendanceGuide.getRemark())){
                introInfoTv.setText(attendanceGuide.getRemark());
            }else{
                introInfoTv.setText("");
            }
            // Caps the image at the screen width minus 30dp in pixels; for example, a 1080px-wide
            // screen at density 3 gives 1080 - 90 = 990px. With adjustViewBounds the height then
            // follows the image's aspect ratio.
            ivDetail.setMaxWidth(DensityUtil.getDisplayPoint(context).x - DensityUtil.dip2px(context,30));
            ivDetail.setAdjustViewBounds(true);
            ImageLoaderUtils.displayImage(ivDetail,
                    attendanceGuide.getImage(),ImageLoaderUtils.getNormalOptions(R.drawable.blank,R.drawable.blank));
        }
	}
}
