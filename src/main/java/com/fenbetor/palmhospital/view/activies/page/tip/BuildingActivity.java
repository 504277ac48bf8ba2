/*
 * Shows a placeholder screen. onCreate resizes its image container to the screen width minus 50dp
 * and keeps building_icon's aspect ratio for the height. The commit button only closes the
 * activity. Sizing runs first, and listener depends on mCommit having been found by initMainView.
 */
package com.fenbetor.palmhospital.view.activies.page.tip;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.common.ImageBitmapUtils;

/**
 * 正在建设中
 */
public class BuildingActivity extends Activity {


    private Button mCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.building_activity);
        RelativeLayout manLayout = (RelativeLayout) findViewById(R.id.man_layout);
        LinearLayout.LayoutParams ll = (android.widget.LinearLayout.LayoutParams) manLayout.getLayoutParams();
        ll.width = DensityUtil.getDisplayPoint(this).x - DensityUtil.dip2px(this, 50);
        Point point = ImageBitmapUtils.getImageSize(this, R.drawable.building_icon);
        // Adding 0.0f makes the division floating point, so a ratio below 1 is not cut to 0. For
        // example, a width of 1030 with a 600x400 image gives a height of 686.
        ll.height = (int) (ll.width * (point.y / (point.x + 0.0f)));
        manLayout.setLayoutParams(ll);
        initMainView();
        listener();
    }


    private void initMainView() {
        mCommit = (Button) findViewById(R.id.commit_btn);

        // setTextSize with a single float uses sp units.
        mCommit.setTextSize(15);
    }


    protected void listener() {
        ButtonUtil.btnEffect(mCommit, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                finish();
            }
        });
    }
}
