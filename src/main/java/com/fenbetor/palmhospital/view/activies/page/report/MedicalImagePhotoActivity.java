/*
 * Shows the image files of one report in a grid. initView reads the report passed in the intent,
 * sets up the header and the grid, then asks ReportPageOperator for that report's photos, and the
 * callback replaces the list contents and refreshes the adapter. Tapping a tile opens a photo
 * browser over every photo's URL, starting at the tapped one.
 */
package com.fenbetor.palmhospital.view.activies.page.report;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Report;
import com.fenbetor.palmhospital.bean.ReportMedicalPhoto;
import com.fenbetor.palmhospital.prescent.adapter.MedicalImagePhotoAdapter;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.custom.PhotoBrowerDialog;
import com.fenbetor.palmhospital.prescent.operator.ReportPageOperator;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *  查看报告的影像图片
 * */
public class MedicalImagePhotoActivity extends BaseActivity {
    @AFWInjectView(id = R.id.grid_view)
    private GridView gridView;
    private MedicalImagePhotoAdapter mAdapter;
    /**
     * Photos of the report in the order the request returned them; grid positions index this list.
     */
    private List<ReportMedicalPhoto> mData = new ArrayList<>();
    private Report report; //传递过来的报表

    @Override
    protected void initView() {
        showBodyView(BodyView.CONTENT_VIEW);
        addHeader(new HeaderViewBar(context, "查看影片图像", R.drawable.back, R.drawable.home_f, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                onBackPressed();
            }
        }, new CallBackInterface<View>() {
            @Override
            public void callBack(View button) {
                // The second header button leaves for HomeActivity.
                IntentUtil.startActivityWithFinishAndTop(context, HomeActivity.class, null);
            }
        }));

        // Must be read before loadData runs, because the photo request is made for this report.
        report = (Report) getIntent().getSerializableExtra("report");

        mAdapter = new MedicalImagePhotoAdapter(context,mData);
        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //浏览图片
                List<String> pics = new ArrayList<>();
                // The URL list is rebuilt on every tap from the current mData, so its indexes
                // match the grid positions.
                for (ReportMedicalPhoto temp : mData) {
                    pics.add(temp.getUrl());
                }
                new PhotoBrowerDialog(context, pics, position);
            }
        });

        loadData();
    }


    private void loadData(){
        ReportPageOperator.getMedicalPhotoList(context, report, new CallBackInterface<List<ReportMedicalPhoto>>() {
            @Override
            public void callBack(List<ReportMedicalPhoto> data) {
                // Clearing first keeps repeated loads from duplicating tiles.
                mData.clear();
                mData.addAll(data);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
