/*
 * Lab test report detail: a list of result rows filled by a request started in the constructor,
 * plus the QR code when the hospital supports it.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.view.View;
import android.widget.ListView;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Report;
import com.fenbetor.palmhospital.bean.ReportTestDetail;
import com.fenbetor.palmhospital.prescent.adapter.ReportTestExamineAdapter;
import com.fenbetor.palmhospital.prescent.operator.ReportPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 检验报告单详情：逐项的检验结果和报告二维码
 */
public class ReportTestView extends ReportDetailView {
    /**
     * Shared with the adapter, which reads this same list, so it is refilled in place rather than
     * replaced.
     */
    private List<ReportTestDetail> mData = new ArrayList<ReportTestDetail>();
    private ReportTestExamineAdapter mAdapter;

    public ReportTestView(BaseActivity activity, Report report) {
        super(activity, report, R.layout.report_test_view);
        final ListView listView = (ListView) rootView.findViewById(R.id.report_list);
        mAdapter = new ReportTestExamineAdapter(activity, mData);
        listView.setAdapter(mAdapter);

        ReportPageOperator.getTestDetail(activity, report, new CallBackInterface<List<ReportTestDetail>>() {
            @Override
            public void callBack(List<ReportTestDetail> details) {
                // Results that arrive after close are ignored.
                if (closed) {
                    return;
                }
                // Clearing first means a repeated callback replaces the rows instead of appending
                // duplicates.
                mData.clear();
                mData.addAll(details);
                mAdapter.notifyDataSetChanged();
                // An empty result hides the list and shows the empty-state view instead; when rows
                // exist, the reverse applies.
                listView.setVisibility(mData.isEmpty() ? View.GONE : View.VISIBLE);
                rootView.findViewById(R.id.report_empty).setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        if (supportQR()) {
            ReportPageOperator.getTestQR(activity, report, new CallBackInterface<String>() {
                @Override
                public void callBack(String code) {
                    showQR(code);
                }
            });
        }
    }
}
