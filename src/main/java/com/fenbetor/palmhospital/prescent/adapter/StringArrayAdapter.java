package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.TouchFastUtil;

import java.util.List;

/**
 * A list of texts with no row marked, for lists with no item listener: a tapped row calls
 * itemClick.
 */
public class StringArrayAdapter extends HospitalChoicePopAdapter {

    public StringArrayAdapter(Context context, List<String> mData) {
        super(context, mData, -1);
    }

    /**
     * Does nothing in this class; override it to handle a tap on the row at position.
     */
    public void itemClick(List<String> list, int position) {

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
