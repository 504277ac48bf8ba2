/*
 * Shows one notice passed in the "attendanceGuide" extra. Its title is set at once from the extra,
 * and then OtherPageOperator.getAnnounceDetail fetches the body text and the image by the notice's
 * id. Without the extra the page stays on an empty content view. A null reply leaves only the
 * title filled.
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
import com.fenbetor.palmhospital.prescent.operator.OtherPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 * 注意事项详情：列表项的标题，正文与图片取自服务端的这条公告（ANNOUNCEMENTS_DETAIL_URL）
 */
public class AnnounceDetailActivity extends BaseActivity {
	@AFWInjectView(id = R.id.tv_title)
	private TextView tvTitle = null;
	@AFWInjectView(id = R.id.intro_info_tv)
	private TextView introInfoTv = null;
	@AFWInjectView(id = R.id.iv_detail)
	private ImageView ivDetail = null;

	@Override
	protected void initView() {
		showBodyView(BodyView.CONTENT_VIEW);
		addHeader(new HeaderViewBar(context, "注意事项", R.drawable.back,
				0, new CallBackInterface<View>() {
					@Override
					public void callBack(View view) {
						onBackPressed();
					}
				}, null));
		AttendanceGuide attendanceGuide = (AttendanceGuide) getIntent().getSerializableExtra("attendanceGuide");
		if (attendanceGuide != null) {
			// The "" prefix makes the argument a String, so a null title shows as the text "null".
			tvTitle.setText("" + attendanceGuide.getTitle());
			OtherPageOperator.getAnnounceDetail(context, attendanceGuide.getId(), new CallBackInterface<AttendanceGuide>() {
				@Override
				public void callBack(AttendanceGuide detail) {
					if (detail != null) {
						introInfoTv.setText(CharacterUtil.isNullOrEmpty(detail.getRemark()) ? "" : detail.getRemark());
						// Caps the image at the screen width minus 30dp; for example, at 3x
						// density a 1080 px screen gives 1080 − 90 = 990 px.
						ivDetail.setMaxWidth(DensityUtil.getDisplayPoint(context).x - DensityUtil.dip2px(context, 30));
						ImageLoaderUtils.displayImage(ivDetail,
								detail.getImage(), ImageLoaderUtils.getNormalOptions(R.drawable.blank, R.drawable.blank));
					}
				}
			});
		}
	}
}
