package com.fenbetor.palmhospital.prescent.adapter;

import android.content.Context;

import com.fenbetor.palmhospital.bean.Report;

import java.util.List;

/**
 * The reports of one day in the report list, drawn like ReportChoiceAdapter with no row marked.
 * Taps go to the list's item listener. isMerge (test reports) changes nothing in the rows.
 */
public class ReportListInnerAdapter extends ReportChoiceAdapter {

    public ReportListInnerAdapter(Context context, List<Report> mData, boolean isMerge) {
        super(context, mData, -1);
    }
}
