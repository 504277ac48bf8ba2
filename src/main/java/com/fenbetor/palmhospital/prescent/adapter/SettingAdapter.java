package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.bean.CommonBean;

import java.util.List;

/**
 * The icon and name rows of IconTextAdapter for lists with no item listener: a tapped row reports
 * its position through the callback.
 */
public class SettingAdapter extends IconTextAdapter {

    private CallBackInterface<Integer> itemClick;

    public SettingAdapter(Context context, List<CommonBean> mData, CallBackInterface<Integer> itemClick) {
        super(context, mData);
        this.itemClick = itemClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set again on every bind, so a recycled row reports the position it shows now.
        view.setOnTouchListener(new OnTouchListenerImp(view, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                if (!TouchFastUtil.isFastDoubleClick()) {
                    itemClick.callBack(position);
                }
            }
        }));
        return view;
    }
}
