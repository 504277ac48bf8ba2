package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;

import com.fenbetor.palmhospital.bean.DailyListingBase;

import java.util.List;

/**
 * 门诊明细 of the 350402 daily listing. DailyListingSMMenZhen is a DailyListingMenZhen, so the rows
 * are those of DailyListingInnerAdapter.
 */
public class DailyListingInnerSMAdapter extends DailyListingInnerAdapter {

    public DailyListingInnerSMAdapter(Context context, List<DailyListingBase> mData) {
        super(context, mData);
    }
}
