package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.bean.Report;

import java.util.List;

/**
 * The reports of one day to choose from, drawn like ReportChoiceAdapter with no row marked. The list
 * has no item listener: a tapped row calls itemClick.
 */
public class ReportSelectAdapter extends ReportChoiceAdapter {

    public ReportSelectAdapter(Context context, List<Report> mData) {
        super(context, mData, -1);
    }

    /**
     * Does nothing in this class; override it to open the report at position.
     */
    public void itemClick(List<Report> mData, int position) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnTouchListener(new OnTouchListenerImp(view, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                if (!TouchFastUtil.isFastDoubleClick()) {
                    itemClick(mData, position);
                }
            }
        }));
        return view;
    }
}
