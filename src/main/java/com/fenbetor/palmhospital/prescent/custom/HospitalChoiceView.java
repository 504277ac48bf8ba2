/*
 * Builds and shows, straight from the constructor, a full-width popup that lists the frequent
 * hospitals from HospitalManager in a Gallery, starting on the current hospital. Selecting an item
 * rescales the visible items so the selected one stands out. Clicking a different hospital closes
 * the popup, shows a loading dialog, cancels pending work and asks
 * IndexPageOperator.changeHospital to switch, then calls success() or failed() with the result.
 * The more button closes the popup and opens HospitalChoiceActivity. success, failed and
 * setMarginTop have empty bodies here, so a subclass overrides them to react to the switch or to
 * the popup opening and closing.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.DensityUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.prescent.adapter.PopHospitalChoiceAdapter;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.IndexPageOperator;
import com.fenbetor.palmhospital.view.activies.init.HospitalChoiceActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击切换医院图片的展示
 */
public class HospitalChoiceView {

    private PopupWindow pWindow;

    private Gallery mGallery = null;
    private PopHospitalChoiceAdapter galleryAdapter = null;

    private List<Hospital> mData = new ArrayList<Hospital>();

    /**
     * Index of the current hospital in mData; it stays 0 when the current hospital is not in the
     * frequent list.
     */
    private int currentPosition = 0;
    private BaseActivity context;
    private TextView moreHospitalIV;

    public HospitalChoiceView(BaseActivity context) {
        this.context = context;
        this.mData.clear();
        this.mData.addAll(HospitalManager.getInstance().getFrequentHospitalList());
        Hospital currentHosptal = HospitalManager.getInstance().getCurrentHospital();
        for (int i = 0; i < mData.size(); i++) {
            Hospital hospital = mData.get(i);
            if (hospital.getHospitalId().equals(currentHosptal.getHospitalId())) {
                this.currentPosition = i;
                break;
            }
        }
        // initView must run first because it assigns mGallery and moreHospitalIV, which listener()
        // attaches to.
        initView();
        listener();
    }

    private void initView() {
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.hospital_choice_view, null);
        mGallery = (Gallery) rootView.findViewById(R.id.hospital_gallery);
        moreHospitalIV = (TextView) rootView.findViewById(R.id.more_hospital_iv);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGallery.getLayoutParams();

        lp.setMargins(0, DensityUtil.getHeight(context,50d), 0, 0);
        mGallery.setLayoutParams(lp);
        mGallery.setFadingEdgeLength(0);  //去除边缘阴影
        mGallery.setBackgroundColor(Color.TRANSPARENT);
        galleryAdapter = new PopHospitalChoiceAdapter(context, mData);
        mGallery.setAdapter(galleryAdapter);
        // Calling setSelection after setAdapter opens the gallery on the current hospital.
        galleryAdapter.notifyDataSetChanged();
        mGallery.setSelection(currentPosition);

        pWindow = new PopupWindow(rootView);
        pWindow.setFocusable(true);
        pWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // Focusable plus outside-touchable with a background lets a touch outside dismiss the
        // popup; the BitmapDrawable set next replaces this transparent one.
        pWindow.setBackgroundDrawable(dw);

        pWindow.setBackgroundDrawable(new BitmapDrawable());

        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with setMarginTop(true) after the popup is shown, so an override sees the
                // opening and the closing in order.
                HospitalChoiceView.this.setMarginTop(false);
            }
        });

        Point point = DensityUtil.getDisplayPoint(this.context);
        pWindow.setWidth(point.x);
        pWindow.setHeight(DensityUtil.getHeight(this.context,300d));
        // Anchored at the screen's left edge, just below the status bar plus 50dp, the same height
        // HeaderViewBar uses for its bar.
        pWindow.showAtLocation(this.context.getRootView(),
                Gravity.LEFT | Gravity.TOP, 0, DensityUtil.getStatusHeight(this.context) + DensityUtil.dip2px(this.context, 50));
        HospitalChoiceView.this.setMarginTop(true);
    }

    private void listener() {

        mGallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // Only the views the gallery currently holds as children are visited; the selected
                // one is drawn at full size and each other one at 80%.
                galleryAdapter.setSlidePosition(position);

                int size = parent.getChildCount();
                for (int i = 0; i < size; i++) {
                    View view = parent.getChildAt(i);
                    if (view == selectedView) {
                        view.setScaleX(1f);  //选中
                        view.setScaleY(1f);
                    } else {
                        view.setScaleX(0.8f);
                        view.setScaleY(0.8f);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mGallery.setOnItemClickListener(new Gallery.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Hospital currentHosptal = HospitalManager.getInstance().getCurrentHospital();
                Hospital selectHospital = mData.get(position);

                // Picking the hospital already in use only shows a toast and leaves the popup
                // open.
                if (currentHosptal.getHospitalId().equals(selectHospital.getHospitalId())) {
                    context.showToast("您当前已经是" + selectHospital.getHospitalName());
                    return;
                }

                // close() also hides any loading dialog, so the dialog is shown only after it; the
                // callback's close() then hides that dialog once changeHospital answers.
                close();
                context.showLoadDialog();
                context.cancleAllCancle();
                IndexPageOperator.changeHospital(context, selectHospital.getHospitalId(), new CallBackInterface<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        close();
                        if (aBoolean) {
                            success();
                        } else {
                            failed();
                        }
                    }
                });
            }
        });

        moreHospitalIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast double taps are ignored, and the 100ms delay lets the popup dismiss before
                // the new activity starts.
                if (!TouchFastUtil.isFastDoubleClick()) {
                    close();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IntentUtil.startActivity(context, HospitalChoiceActivity.class, null);
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Called with true once the popup is shown and with false when it is dismissed.
     */
    public void setMarginTop(boolean topOrbottom) {

    }

    /***切换成功的回调**/
    public void success() {

    }

    /**
     * 切换失败的回调
     **/
    public void failed() {

    }

    public void close() {
        // Hides the loading dialog as well as the popup, so this one call both closes the popup
        // and ends a hospital switch.
        context.hideLoadDialog();
        if (pWindow != null)
            pWindow.dismiss();
    }

}
