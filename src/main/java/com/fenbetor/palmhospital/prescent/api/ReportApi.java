/*
 * Sends the report requests of the hospital app: each public method picks a URL from Urls and
 * either hands it to one of two helpers or builds its own parameters. period starts from the
 * default card's parameters and adds optional dates, and report adds the fields of a Report list
 * item to those card parameters. The two health-exam methods send only what they are given and
 * read no card. Every request goes through HttpJsonFactory with an ApiCallBack wrapping the
 * caller's callback. Any exception while building or sending is printed and swallowed, so the
 * callback is then not called.
 */
package com.fenbetor.palmhospital.prescent.api;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.bean.Report;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.config.Urls;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.json.JSONObject;

/**
 * 报告相关接口：默认卡在当前医院的检验报告、影像报告，以及体检报告。
 * 报告详情、二维码、图片的请求带上列表项原样的字段（originJson）。
 */
public class ReportApi {

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private ReportApi() {
    }

    /**
     * 影像报告近半年每月份数 {"yyyyMM": "n"}
     */
    public static void getMedicalLastReport(BaseActivity context, CallBackInterface<JSONObject> callBack) {
        // Passes null dates, which putOpt in period leaves out, so only the card parameters are
        // sent; the loading dialog flag is always true here.
        period(context, Urls.REPORT_MEDICAL_LAST_URL, null, null, true, callBack);
    }

    /**
     * 一段时间（yyyyMMdd）内的影像报告
     */
    public static void getMedicalImageList(BaseActivity context, String startDate, String endDate, boolean showDialog, CallBackInterface<JSONObject> callBack) {
        period(context, Urls.REPORT_MEDICAL_LIST_URL, startDate, endDate, showDialog, callBack);
    }

    /**
     * The detail, QR and photo requests share report() and differ only in URL; each sends the card
     * parameters plus report.getOriginJson().
     */
    public static void getMedicalDetail(BaseActivity context, Report report, CallBackInterface<JSONObject> callBack) {
        report(context, Urls.REPORT_MEDICAL_DETAIL_URL, report, callBack);
    }

    public static void getMedicalQR(BaseActivity context, Report report, CallBackInterface<JSONObject> callBack) {
        report(context, Urls.REPORT_MEDICAL_QR_URL, report, callBack);
    }

    public static void getMedicalPhotoList(BaseActivity context, Report report, CallBackInterface<JSONObject> callBack) {
        report(context, Urls.REPORT_MEDICAL_PHOTO_URL, report, callBack);
    }

    public static void getTestDetail(BaseActivity context, Report report, CallBackInterface<JSONObject> callBack) {
        report(context, Urls.REPORT_TEST_DETAIL_URL, report, callBack);
    }

    public static void getTestQR(BaseActivity context, Report report, CallBackInterface<JSONObject> callBack) {
        report(context, Urls.REPORT_TEST_QR_URL, report, callBack);
    }

    /**
     * 检验报告近半年每月份数 {"yyyyMM": "n"}
     */
    public static void getTestLastReport(BaseActivity context, CallBackInterface<JSONObject> callBack) {
        period(context, Urls.REPORT_TEST_LAST_URL, null, null, true, callBack);
    }

    /**
     * 一段时间（yyyyMMdd）内的检验报告
     */
    public static void getTestReportList(BaseActivity context, String startDate, String endDate, boolean showDialog, CallBackInterface<JSONObject> callBack) {
        period(context, Urls.REPORT_TEST_LIST_URL, startDate, endDate, showDialog, callBack);
    }

    /**
     * 按姓名与手机号查体检报告
     */
    public static void getHealthExamReportList(BaseActivity context, String name, String phone, CallBackInterface<JSONObject> callBack) {
        // Built from name and phone alone; no default card is read for the health-exam requests.
        try {
            JSONObject params = new JSONObject();
            params.put("name", name);
            params.put("phone", phone);
            // The dialog flag is fixed to true here, unlike the list methods, which let the caller
            // choose it.
            HttpJsonFactory.getRequestFactory(context, Urls.HEALTH_EXAM_LIST_URL, params, false, true, true,
                    new ApiCallBack(context, callBack)).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getHealthExamReportDetail(BaseActivity context, String reportNo, CallBackInterface<JSONObject> callBack) {
        try {
            JSONObject params = new JSONObject();
            params.put("reportNo", reportNo);
            HttpJsonFactory.getRequestFactory(context, Urls.HEALTH_EXAM_DETAIL_URL, params, false, true, true,
                    new ApiCallBack(context, callBack)).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认卡的请求，有 startDate、endDate 时带上
     */
    private static void period(BaseActivity context, String url, String startDate, String endDate, boolean showDialog, CallBackInterface<JSONObject> callBack) {
        try {
            // Reads the default card at call time; whatever ApiCallBack.cardParams does with the
            // card decides the base parameters, and any exception it throws lands in the catch
            // below.
            JSONObject params = ApiCallBack.cardParams(CardManager.getInstance().getDefaultCard());
            // putOpt skips a null value, so each date is sent only when the caller gives it.
            params.putOpt("startDate", startDate);
            params.putOpt("endDate", endDate);
            // showDialog goes in as the second flag; the other two flags are the same for every
            // request in this class.
            HttpJsonFactory.getRequestFactory(context, url, params, false, showDialog, true,
                    new ApiCallBack(context, callBack)).executeRequest(false);
        } catch (Exception e) {
            // On failure the callback is never invoked, so the page gets neither a result nor an
            // error from this call.
            e.printStackTrace();
        }
    }

    /**
     * 默认卡加上报告列表项字段的请求
     */
    private static void report(BaseActivity context, String url, Report report, CallBackInterface<JSONObject> callBack) {
        try {
            // A null report throws NullPointerException here, which the catch swallows, so no
            // request is sent.
            JSONObject params = ApiCallBack.putAll(ApiCallBack.cardParams(CardManager.getInstance().getDefaultCard()), report.getOriginJson());
            HttpJsonFactory.getRequestFactory(context, url, params, false, true, true,
                    new ApiCallBack(context, callBack)).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
