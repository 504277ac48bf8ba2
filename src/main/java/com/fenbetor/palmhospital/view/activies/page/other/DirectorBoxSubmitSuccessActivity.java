/*
 * Confirms a sent director mailbox message by showing its text after the msghead prefix, up to
 * three attached pictures and the current hospital's name inside a card. It reads the "content"
 * and "urls" extras that DirectorBoxActivity puts on the intent. setLayout sizes the card and its
 * children from design units through DensityUtil. It is called once with a taller height, then
 * again with a shorter one when no pictures came with the message.
 */
package com.fenbetor.palmhospital.view.activies.page.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;

/**
 * 提交成功的界面
 */
public class DirectorBoxSubmitSuccessActivity extends BaseActivity {
    @AFWInjectView(id = R.id.dbca_msg)
    private TextView mContent;
    @AFWInjectView(id = R.id.director_commit_bottom)
    private TextView mBottom;
    @AFWInjectView(id = R.id.director_commit_hospital)
    private TextView mHospital;
    @AFWInjectView(id = R.id.director_dian)
    private TextView mDian;
    @AFWInjectView(id = R.id.director_img1)
    private ImageView mImg1;
    @AFWInjectView(id = R.id.director_img2)
    private ImageView mImg2;
    @AFWInjectView(id = R.id.director_img3)
    private ImageView mImg3;
    @AFWInjectView(id = R.id.ll_msg)
    private LinearLayout mMsg;
    @AFWInjectView(id = R.id.director_imgs)
    private LinearLayout ll_imgs;

    @Override
    protected void initView() {
        showBodyView(BodyView.CONTENT_VIEW);
        addHeader(new HeaderViewBar(context, "院长信箱", R.drawable.back, 0, new CallBackInterface<View>() {
            @Override
            public void callBack(View param) {
                onBackPressed();
            }
        }, null));
        // 770 is the card height with the picture row; it is replaced below by 644 when the list
        // is empty.
        setLayout(770);
        mContent.setText(getString(R.string.msghead) + getIntent().getExtras().getString("content"));
        ArrayList<String> picurls = (ArrayList<String>) getIntent().getExtras().get("urls");
        // Pictures map to the three fixed image views by position. For example, four paths fill
        // mImg1 to mImg3 and the fourth only makes the mDian view visible, while one to three
        // paths leave it gone.
        ImageView[] mImg = new ImageView[]{mImg1, mImg2, mImg3};
        for (int i = 0; i < picurls.size(); i++) {
            if (i < 3) {
                ImageLoaderUtils.displayImage(mImg[i], "file://" + picurls.get(i), ImageLoaderUtils.getNormalOptions(R.drawable.addpic_bg, R.drawable.addpic_bg));
                mDian.setVisibility(View.GONE);
            } else {
                mDian.setVisibility(View.VISIBLE);
            }
        }
        if (picurls.size() == 0) {
            setLayout(644);
        }
    }

    /**
     * Each call builds fresh layout params, so a later call fully replaces an earlier one.
     * Horizontal sizes use getWidth and vertical ones getHeight, except the thumbnails, whose two
     * sides both use getWidth so they stay square. It also fills in the hospital name.
     */
    public void setLayout(int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, DensityUtil.getHeight(context, height));
        params.setMargins(DensityUtil.getWidth(context, 60), DensityUtil.getHeight(context, 250), DensityUtil.getWidth(context, 60), 0);
        mMsg.setPadding(0, DensityUtil.getHeight(context, 144), 0, DensityUtil.getHeight(context, 77));
        mMsg.setLayoutParams(params);
        mContent.setPadding(DensityUtil.getWidth(context, 52), 0, DensityUtil.getWidth(context, 52), 0);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DensityUtil.getWidth(context, 126), DensityUtil.getWidth(context, 126));
        params1.setMargins(DensityUtil.getWidth(context, 10), 0, DensityUtil.getWidth(context, 10), 0);
        mImg1.setLayoutParams(params1);
        mImg2.setLayoutParams(params1);
        mImg3.setLayoutParams(params1);
        mDian.setPadding(DensityUtil.getWidth(context, 10), DensityUtil.getWidth(context, 80), 0, 0);
        mHospital.setText(HospitalManager.getInstance().getCurrentHospital().getHospitalName());
    }
}
