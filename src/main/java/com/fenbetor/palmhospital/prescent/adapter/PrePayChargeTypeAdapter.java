package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;

import java.util.List;

/**
 * The charge types (门诊, 住院) to choose from, with no row marked. Taps go to the list's item
 * listener.
 */
public class PrePayChargeTypeAdapter extends HospitalChoicePopAdapter {

    public PrePayChargeTypeAdapter(Context context, List<String> mData) {
        super(context, mData, -1);
    }
}
