/*
 * Turns report responses from ReportApi into beans and maps for the report pages. Each public
 * static method forwards its arguments to the ReportApi method of the same name, together with a
 * handler. That handler reads the response's "entity" field with Gson and passes the result to the
 * caller's callback. The list methods pass back an ArrayList that is empty when there is no
 * entity, while the single-report methods pass back null in that case. The detail, QR and photo
 * methods take a Report, the bean type the two report-list methods produce. No state is kept
 * between calls, and each response gets its own Gson instance.
 */
package com.fenbetor.palmhospital.prescent.operator;

import com.google.gson.Gson;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.bean.HealthExaminationDetail;
import com.fenbetor.palmhospital.bean.HealthExaminationReport;
import com.fenbetor.palmhospital.bean.Report;
import com.fenbetor.palmhospital.bean.ReportMedicalDetail;
import com.fenbetor.palmhospital.bean.ReportMedicalPhoto;
import com.fenbetor.palmhospital.bean.ReportTestDetail;
import com.fenbetor.palmhospital.prescent.api.ReportApi;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPageOperator {

    /**
     * 获取影像报告最后一次
     *
     * @param callBackInterface
     */
    public static void getMedicalLastReport(final BaseActivity activity, final CallBackInterface<Map<String, Object>> callBackInterface) {
        // The caller's callback is invoked from inside this handler, so the result arrives
        // whenever ReportApi delivers its response, not when this method returns.
        ReportApi.getMedicalLastReport(activity, new CallBackInterface<JSONObject>() {

            @Override
            public void callBack(JSONObject object) {
                Gson gson = new Gson();
                // This stays null when the response is null, has no "entity" key, or has an entity
                // that is not a JSON object, so the caller must handle null.
                Map<String, Object> report = null;
                if (object != null && object.has("entity")) {
                    try {
                        // Parsing into a raw Map gives nested maps and lists, and Gson reads every
                        // JSON number as a Double, so a field sent as 3 comes back as 3.0. If
                        // entity is not an object, getJSONObject throws JSONException and report
                        // stays null.
                        report = gson.fromJson(object.getJSONObject("entity").toString(), Map.class);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                callBackInterface.callBack(report);
            }
        });
    }

    /**
     * 获取检验影像报告列表
     *
     * @param startTime
     * @param endTime
     * @param callBackInterface
     */
    public static void getMedicalImageList(final BaseActivity activity, String startTime, String endTime, boolean showDialog, final CallBackInterface<List<Report>> callBackInterface) {
        ReportApi.getMedicalImageList(activity, startTime, endTime, showDialog, new CallBackInterface<JSONObject>() {

            @Override
            public void callBack(JSONObject object) {
                Gson gson = new Gson();
                // The list is created before the entity check, so the caller gets an empty list
                // rather than null when the response is null or has no entity.
                List<Report> reportList = new ArrayList<Report>();
                if (object != null && object.has("entity")) {
                    try {
                        // A failure on any element ends the loop, but the items already added are
                        // kept. For example, if the third element is not an object, the caller
                        // gets a list of two reports.
                        JSONArray array = object.getJSONArray("entity");
                        for (int i = 0; i < array.length(); i++) {
                            Report report = gson.fromJson(array.getJSONObject(i).toString(), Report.class);
                            // Stores each element's JSON text on the bean beside its parsed
                            // fields, so keys that Report has no field for can still be read from
                            // the bean later.
                            report.setOriginJson(array.getJSONObject(i).toString());
                            reportList.add(report);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                callBackInterface.callBack(reportList);
            }
        });

    }

    /**
     * 获取检验影像报告详情
     *
     * @param report
     * @param callBackInterface
     */
    public static void getMedicalDetail(final BaseActivity activity, Report report, final CallBackInterface<ReportMedicalDetail> callBackInterface) {
        ReportApi.getMedicalDetail(activity, report, new CallBackInterface<JSONObject>() {

            @Override
            public void callBack(JSONObject object) {
                ReportMedicalDetail medicalDetail = null;
                // optJSONObject returns null both when entity is missing and when it is not an
                // object, so either case leads to a null result.
                if (object != null && object.optJSONObject("entity") != null) {
                    Gson gson = new Gson();
                    // The entity is first read as a Map only to test whether it has any keys. An
                    // entity of {} therefore gives null rather than a ReportMedicalDetail with
                    // every field at its default.
                    Map<String, Object> items = gson.fromJson(object.optJSONObject("entity").toString(), Map.class);
                    if (!items.isEmpty()) {
                        medicalDetail = gson.fromJson(object.optJSONObject("entity").toString(), ReportMedicalDetail.class);
                    }
                }
                callBackInterface.callBack(medicalDetail);
            }
        });
    }

    /**
     * 获取影像报告二维码
     *
     * @param report
     * @param callBackInterface
     */
    public static void getMedicalQR(final BaseActivity activity, Report report, final CallBackInterface<String> callBackInterface) {
        ReportApi.getMedicalQR(activity, report, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject object) {
                // The result is null only when there is no entity object. optString returns an
                // empty string when scanCode is absent, so an entity without that key passes ""
                // instead of null.
                String qr = null;
                if (object != null && object.optJSONObject("entity") != null) {
                    qr = object.optJSONObject("entity").optString("scanCode");
                    callBackInterface.callBack(qr);
                } else {
                    callBackInterface.callBack(null);
                }
            }
        });
    }

    /**
     * 获取所有影像报告图片集合
     *
     * @param report
     * @param callBackInterface
     */
    public static void getMedicalPhotoList(final BaseActivity activity, Report report, final CallBackInterface<List<ReportMedicalPhoto>> callBackInterface) {
        ReportApi.getMedicalPhotoList(activity, report, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject object) {
                // The photo list follows the same rules as the report lists: it is empty when
                // there is no entity, and it is cut short at the first element that fails to
                // parse.
                List<ReportMedicalPhoto> photoList = new ArrayList<ReportMedicalPhoto>();
                Gson gson = new Gson();
                if (object != null && object.has("entity")) {
                    try {
                        JSONArray array = object.getJSONArray("entity");
                        for (int i = 0; i < array.length(); i++) {
                            photoList.add(gson.fromJson(array.getJSONObject(i).toString(), ReportMedicalPhoto.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBackInterface.callBack(photoList);
            }
        });
    }

    /**
     * 获取检验报告明细
     *
     * @param report
     * @param callBackInterface
     */
    public static void getTestDetail(final BaseActivity activity, Report report, final CallBackInterface<List<ReportTestDetail>> callBackInterface) {
        ReportApi.getTestDetail(activity, report, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject object) {
                // The details are parsed one element per row in response order, and a failing
                // element ends the list early but keeps the rows already added.
                List<ReportTestDetail> details = new ArrayList<ReportTestDetail>();
                Gson gson = new Gson();
                if (object != null && object.has("entity")) {
                    try {
                        JSONArray array = object.getJSONArray("entity");
                        for (int i = 0; i < array.length(); i++) {
                            details.add(gson.fromJson(array.getJSONObject(i).toString(), ReportTestDetail.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callBackInterface.callBack(details);
            }
        });
    }

    /**
     * 获取检验报告二维码
     */
    public static void getTestQR(final BaseActivity activity, Report report, final CallBackInterface<String> callBackInterface) {
        ReportApi.getTestQR(activity, report, new CallBackInterface<JSONObject>() {

            @Override
            public void callBack(JSONObject object) {
                // This follows the same rule as getMedicalQR: null only when there is no entity
                // object, and "" when the entity has no scanCode.
                String qr = null;
                if (object != null && object.optJSONObject("entity") != null) {
                    qr = object.optJSONObject("entity").optString("scanCode");
                    callBackInterface.callBack(qr);
                } else {
                    callBackInterface.callBack(null);
                }
            }
        });
    }

    /**
     * 获取检验报告最后一次
     *
     * @param callBackInterface
     */
    public static void getTestLastReport(final BaseActivity activity, final CallBackInterface<Map<String, Object>> callBackInterface) {
        ReportApi.getTestLastReport(activity, new CallBackInterface<JSONObject>() {

            @Override
            public void callBack(JSONObject object) {
                Gson gson = new Gson();
                // This mirrors getMedicalLastReport: the map is null unless entity is a JSON
                // object, and numbers inside it come back as Double.
                Map<String, Object> report = null;
                if (object != null && object.has("entity")) {
                    try {
                        report = gson.fromJson(object.getJSONObject("entity").toString(), Map.class);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                callBackInterface.callBack(report);
            }
        });

    }

    /**
     * 获取检验报告列表
     *
     * @param startTime
     * @param endTime
     * @param callBackInterface
     */
    public static void getTestReportList(final BaseActivity activity, String startTime, String endTime, boolean showDialog,
                                         final CallBackInterface<List<Report>> callBackInterface) {
        ReportApi.getTestReportList(activity, startTime, endTime, showDialog, new CallBackInterface<JSONObject>() {

            @Override
            public void callBack(JSONObject object) {
                Gson gson = new Gson();
                // Each Report keeps its source JSON through setOriginJson, as in
                // getMedicalImageList, so beans from both report lists carry their raw text.
                List<Report> reportList = new ArrayList<Report>();
                if (object != null && object.has("entity")) {
                    try {
                        JSONArray array = object.getJSONArray("entity");
                        for (int i = 0; i < array.length(); i++) {
                            Report report = gson.fromJson(array.getJSONObject(i).toString(), Report.class);
                            report.setOriginJson(array.getJSONObject(i).toString());
                            reportList.add(report);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                callBackInterface.callBack(reportList);
            }
        });

    }

    /**
     * 获取体检报告列表
     *
     * @param callBackInterface
     */
    public static void getHealthExamReportList(final BaseActivity activity, String name, String phone,
                                               final CallBackInterface<List<HealthExaminationReport>> callBackInterface) {
        ReportApi.getHealthExamReportList(activity, name, phone, new CallBackInterface<JSONObject>() {

            @Override
            public void callBack(JSONObject object) {
                Gson gson = new Gson();
                // Unlike the Report lists, these beans are not given their source JSON. As in the
                // other lists, a failing element stops the loop and keeps the earlier entries.
                List<HealthExaminationReport> reportList = new ArrayList<HealthExaminationReport>();
                if (object != null && object.has("entity")) {
                    try {
                        JSONArray array = object.getJSONArray("entity");
                        for (int i = 0; i < array.length(); i++) {
                            reportList.add(gson.fromJson(array.getJSONObject(i).toString(), HealthExaminationReport.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                callBackInterface.callBack(reportList);
            }
        });

    }

    /**
     * 获取体检报告详情
     *
     * @param callBackInterface
     */
    public static void getHealthExamReportDetail(final BaseActivity activity, String reportNo,
                                                 final CallBackInterface<HealthExaminationDetail> callBackInterface) {
        ReportApi.getHealthExamReportDetail(activity, reportNo, new CallBackInterface<JSONObject>() {

            @Override
            public void callBack(JSONObject object) {
                Gson gson = new Gson();
                // This is null when there is no entity or when the entity is not a JSON object. In
                // the second case getJSONObject throws JSONException, which is caught below.
                HealthExaminationDetail report = null;
                if (object != null && object.has("entity")) {
                    try {
                        report = gson.fromJson(object.getJSONObject("entity").toString(), HealthExaminationDetail.class);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                callBackInterface.callBack(report);
            }
        });

    }

}
