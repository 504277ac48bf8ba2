/*
 * Medical imaging report detail built on ReportDetailView. Once constructed, it requests the
 * findings and conclusion, plus the QR code when the hospital supports it, and fills them in as
 * the callbacks arrive. The button that opens MedicalImagePhotoActivity for this report is shown
 * only when the hospital's image config entry equals YES; otherwise it keeps the layout's
 * visibility.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Report;
import com.fenbetor.palmhospital.bean.ReportMedicalDetail;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.ReportPageOperator;
import com.fenbetor.palmhospital.view.activies.page.report.MedicalImagePhotoActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 * 检查（影像）报告单详情：检查所见、诊断意见、报告二维码；医院配置了影像时可查看影片图像
 */
public class ReportMedicalView extends ReportDetailView {

    public ReportMedicalView(final BaseActivity activity, final Report report) {
        super(activity, report, R.layout.report_medical_view);
        final TextView checkResult = (TextView) rootView.findViewById(R.id.check_result);
        final TextView checkConclusion = (TextView) rootView.findViewById(R.id.check_conclusion);

        View lookImageBtn = rootView.findViewById(R.id.look_image_btn);
        // The config value is compared as text, so a missing entry does not match.
        if (YesOrNo.YES.equals("" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.MEDICALIMAGE_HASIMAGE))) {
            lookImageBtn.setVisibility(View.VISIBLE);
            lookImageBtn.setOnTouchListener(new OnTouchListenerImp(lookImageBtn, new CallBackInterface<View>() {
                @Override
                public void callBack(View v) {
                    // The launch is skipped whenever TouchFastUtil.isFastDoubleClick reports true.
                    if (!TouchFastUtil.isFastDoubleClick()) {
                        Intent intent = new Intent(activity, MedicalImagePhotoActivity.class);
                        // The whole Report is passed under the key "report" for the image screen
                        // to read.
                        intent.putExtra("report", report);
                        IntentUtil.startActivity(activity, intent, null);
                    }
                }
            }));
        }

        ReportPageOperator.getMedicalDetail(activity, report, new CallBackInterface<ReportMedicalDetail>() {
            @Override
            public void callBack(ReportMedicalDetail detail) {
                // A result that arrives after close is dropped, so the closed view is not updated.
                if (closed) {
                    return;
                }
                if (detail == null) {
                    checkResult.setText("暂无报告详情");
                    checkConclusion.setText("");
                } else {
                    checkResult.setText(detail.getCheckResult());
                    checkConclusion.setText(detail.getCheckConclusion());
                }
            }
        });
        // The detail and QR requests are started independently and write to different views, so
        // neither depends on the order in which the callbacks arrive.
        if (supportQR()) {
            ReportPageOperator.getMedicalQR(activity, report, new CallBackInterface<String>() {
                @Override
                public void callBack(String code) {
                    showQR(code);
                }
            });
        }
    }
}
