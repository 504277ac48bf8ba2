/*
 * Base for report detail screens: it inflates the given layout, fills in the report name and a
 * dashed date, and can render a code string as a QR image. Subclasses start their own requests in
 * their constructors and check closed in their callbacks. showQR checks closed too, so once close
 * has been called, late results leave the view unchanged. getRootView hands the inflated view to
 * whatever displays it.
 */
package com.fenbetor.palmhospital.prescent.custom;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Report;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 报告单详情（检验 ReportTestView、检查 ReportMedicalView）共有的部分：布局、报告名称和日期、
 * 报告二维码。close 之后到达的结果不再显示。
 */
public abstract class ReportDetailView {
    protected BaseActivity activity;
    protected Report report;
    protected View rootView;
    /**
     * Set only by close and never reset.
     */
    protected boolean closed = false;

    protected ReportDetailView(BaseActivity activity, Report report, int layoutId) {
        this.activity = activity;
        this.report = report;
        rootView = LayoutInflater.from(activity).inflate(layoutId, null);
        ((TextView) rootView.findViewById(R.id.report_name)).setText(report.getProjectName());
        // Only the first eight characters are used, split 4-2-2 with dashes, e.g. "12345678"
        // becomes "1234-56-78"; a shorter result shows an empty date.
        String date = DateUtil.dateNoFormat(report.getImageCheckDate());
        ((TextView) rootView.findViewById(R.id.report_date)).setText(date.length() >= 8
                ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) : "");
    }

    /**
     * 医院支持二维码时才取
     */
    protected boolean supportQR() {
        // Concatenating with "" turns a missing config entry into the text "null" rather than a
        // null reference before the comparison.
        return YesOrNo.YES.equals("" + HospitalManager.getInstance().getConfigMap().get(BusinessConfigCode.SUPPORT_QR_CODE));
    }

    /**
     * 显示报告的二维码，code 为空时不显示
     */
    protected void showQR(String code) {
        if (closed || CharacterUtil.isNullOrEmpty(code)) {
            return;
        }
        try {
            int size = 300;
            // The encoder returns a 300 by 300 grid. Each set cell becomes a black pixel and every
            // other cell white, stored row by row at index y * size + x.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            ((ImageView) rootView.findViewById(R.id.qr_img)).setImageBitmap(bitmap);
            ((TextView) rootView.findViewById(R.id.qr_txt)).setText(code);
            rootView.findViewById(R.id.qr_layout).setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            // If encoding fails, the QR area keeps the visibility the layout gave it.
            e.printStackTrace();
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void close() {
        closed = true;
    }
}
