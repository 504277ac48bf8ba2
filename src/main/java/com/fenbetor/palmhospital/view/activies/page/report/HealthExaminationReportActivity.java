/*
 * Queries health examination reports by name and phone through ReportPageOperator and lists each
 * one as its exam date and package name separated by two spaces. Tapping a row fetches that
 * report's detail and shows it in a dialog. The name field starts with the last name queried,
 * which each valid query saves under SPKey.REPORT_NAME, and the phone field starts with the
 * logged-in user's mobile. The reports list and the adapter's mData strings are rebuilt together
 * in the same order, so a row position indexes both. receiveTitle titles the header and the
 * empty-result message.
 */
package com.fenbetor.palmhospital.view.activies.page.report;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.HealthExaminationDetail;
import com.fenbetor.palmhospital.bean.HealthExaminationReport;
import com.fenbetor.palmhospital.bean.User;
import com.fenbetor.palmhospital.common.ButtonUtil;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.prescent.adapter.StringArrayAdapter;
import com.fenbetor.palmhospital.prescent.custom.AlertDialogMsg;
import com.fenbetor.palmhospital.prescent.custom.ExceptionView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.prescent.operator.ReportPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检查询：按姓名（记住上次查询的）和手机号（默认本人的）查体检报告，点一份看总检结论、建议和各项结果
 */
public class HealthExaminationReportActivity extends BaseActivity {

    @AFWInjectView(id = R.id.name_edit)
    private EditText nameEdit;
    @AFWInjectView(id = R.id.phone_edit)
    private EditText phoneEdit;
    @AFWInjectView(id = R.id.query_btn)
    private Button queryBtn;
    @AFWInjectView(id = R.id.listview)
    private ListView listview;
    @AFWInjectView(id = R.id.no_data_layout)
    private LinearLayout noDataLayout;
    /**
     * Switches noDataLayout between the result list and a no-data message; its tap action calls
     * dequeAllRequest.
     */
    private ExceptionView noDataView;

    /**
     * Report objects behind the rows, where entry i belongs to row i of mData.
     */
    private List<HealthExaminationReport> reports = new ArrayList<HealthExaminationReport>();
    private List<String> mData = new ArrayList<String>();
    private StringArrayAdapter mAdapter;

    @Override
    protected void initView() {
        showBodyView(BodyView.CONTENT_VIEW);
        addHeader(new HeaderViewBar(context, receiveTitle, R.drawable.back, 0, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                onBackPressed();
            }
        }, null));
        noDataView = new ExceptionView(noDataLayout, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                dequeAllRequest();
            }
        });

        String name = SharedPreferencesUtil.get(SPKey.REPORT_NAME);
        // With no saved name the field starts empty.
        nameEdit.setText(CharacterUtil.isNullOrEmpty(name) ? "" : name);
        User user = UserManager.getInstance().getUser();
        // With no user, or a user without a mobile number, the phone field starts empty and must
        // be typed before a query.
        phoneEdit.setText(user == null || user.getTelMobile() == null ? "" : user.getTelMobile());

        mAdapter = new StringArrayAdapter(context, mData) {
            @Override
            public void itemClick(List<String> list, int position) {
                // The row position is used directly as an index into reports, which works because
                // query fills both lists in one pass.
                loadDetail(reports.get(position));
            }
        };
        listview.setAdapter(mAdapter);

        ButtonUtil.btnEffect(queryBtn, new CallBackInterface<View>() {
            @Override
            public void callBack(View v) {
                // Guarded against fast repeated taps so that one tap sends one query.
                if (!TouchFastUtil.isFastDoubleClick()) {
                    query();
                }
            }
        });
    }

    private void query() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // Name is checked before phone, and a blank value shows its own toast, so nothing is saved
        // or sent.
        if (CharacterUtil.isNullOrEmpty(name)) {
            showToast("请输入体检人姓名");
        } else if (CharacterUtil.isNullOrEmpty(phone)) {
            showToast("请输入手机号");
        } else {
            // The name is saved before any reply, so even a query that finds nothing becomes the
            // next default.
            SharedPreferencesUtil.add(SPKey.REPORT_NAME, name);
            ReportPageOperator.getHealthExamReportList(context, name, phone, new CallBackInterface<List<HealthExaminationReport>>() {
                @Override
                public void callBack(List<HealthExaminationReport> data) {
                    // Both lists are cleared and refilled from the same data, so an empty reply
                    // leaves no old rows behind.
                    reports.clear();
                    reports.addAll(data);
                    mData.clear();
                    for (HealthExaminationReport report : data) {
                        mData.add(report.getExamDate() + "  " + report.getPackageName());
                    }
                    mAdapter.notifyDataSetChanged();
                    // An empty result shows "暂无" followed by the page title in place of the list.
                    if (data.isEmpty()) {
                        noDataView.showNoData(noDataResId, "暂无" + receiveTitle);
                    } else {
                        noDataView.showContent();
                    }
                }
            });
        }
    }

    private void loadDetail(final HealthExaminationReport report) {
        ReportPageOperator.getHealthExamReportDetail(context, report.getReportNo(), new CallBackInterface<HealthExaminationDetail>() {
            @Override
            public void callBack(HealthExaminationDetail detail) {
                // A null detail shows no dialog.
                if (detail == null) {
                    return;
                }
                // The message starts with the summary and advice lines, then adds one line per
                // item as "name：result unit", with the reference range in full-width brackets when
                // there is one; an item 血糖 with result 5.1, unit mmol/L and range 3.9-6.1 becomes
                // "血糖：5.1 mmol/L（3.9-6.1）".
                StringBuilder msg = new StringBuilder("总检结论：" + detail.getSummary() + "\n建议：" + detail.getAdvice());
                for (HealthExaminationDetail.Item item : detail.getItems()) {
                    msg.append("\n").append(item.getItemName()).append("：").append(item.getResult()).append(" ").append(item.getUnit());
                    if (!CharacterUtil.isNullOrEmpty(item.getReferenceRange())) {
                        msg.append("（").append(item.getReferenceRange()).append("）");
                    }
                }
                // The dialog title joins exam date and package name with one space, where the list
                // row uses two.
                new AlertDialogMsg(context, report.getExamDate() + " " + report.getPackageName(), msg.toString()).show();
            }
        });
    }
}
