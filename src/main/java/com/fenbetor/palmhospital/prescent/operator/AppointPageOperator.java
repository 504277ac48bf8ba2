/*
 * Static helpers between the appointment screens and AppointApi. Each method sends a request and
 * turns the JSON reply into beans, row maps or a success flag before calling the given callback.
 * The methods that read the "entity" array themselves give an empty list for a null reply or a
 * missing array. requestParam builds the JSON body for each step from the hospital, the flow type
 * and the JSON chosen on earlier pages, and getDate fills dateData with raw date JSON for such
 * later steps.
 */
package com.fenbetor.palmhospital.prescent.operator;

import com.google.gson.Gson;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.JsonObjectUtil;
import com.fenbetor.palmhospital.bean.AppointDate;
import com.fenbetor.palmhospital.bean.AppointDoctor;
import com.fenbetor.palmhospital.bean.AppointOffice;
import com.fenbetor.palmhospital.bean.AppointRecord;
import com.fenbetor.palmhospital.bean.AppointTime;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.NoCardAppoint;
import com.fenbetor.palmhospital.prescent.api.ApiCallBack;
import com.fenbetor.palmhospital.prescent.api.AppointApi;
import com.fenbetor.palmhospital.prescent.controller.AppointController;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约页面的数据：AppointApi 的结果转为 bean 列表（失败时为空列表）或是否成功
 */
public class AppointPageOperator {

    /**
     * Private constructor: only the static methods are used.
     */
    private AppointPageOperator() {
    }

    /**
     * 可预约的日期；dateData 按同样的顺序换成每个日期原样的 JSON，供下一步请求带上
     */
    public static void getDate(BaseActivity activity, JSONObject param, final List<String> dateData, final CallBackInterface<List<AppointDate>> callBack) {
        AppointApi.getAppointDate(activity, param, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                List<AppointDate> dates = new ArrayList<AppointDate>();
                // Cleared even when the reply is null, so dateData never keeps dates from an
                // earlier reply. After filling, it matches the returned list index by index: each
                // item is parsed into a bean and also kept as its raw string.
                dateData.clear();
                JSONArray array = json == null ? null : json.optJSONArray("entity");
                for (int i = 0; array != null && i < array.length(); i++) {
                    dates.add(new Gson().fromJson(array.optJSONObject(i).toString(), AppointDate.class));
                    dateData.add(array.optJSONObject(i).toString());
                }
                callBack.callBack(dates);
            }
        });
    }

    /**
     * 一天中可预约的时段，每项带原样的 JSON（originJson）
     */
    public static void getTimeData(BaseActivity activity, JSONObject param, final CallBackInterface<List<AppointTime>> callBack) {
        AppointApi.getTimeData(activity, param, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                List<AppointTime> times = new ArrayList<AppointTime>();
                JSONArray array = json == null ? null : json.optJSONArray("entity");
                for (int i = 0; array != null && i < array.length(); i++) {
                    AppointTime time = new Gson().fromJson(array.optJSONObject(i).toString(), AppointTime.class);
                    // The unparsed item JSON is stored alongside the parsed fields.
                    time.setOriginJson(array.optJSONObject(i).toString());
                    times.add(time);
                }
                callBack.callBack(times);
            }
        });
    }

    /**
     * 用默认卡预约
     */
    public static void appoint(BaseActivity activity, Map<String, Object> lastStepParam, String phone, final CallBackInterface<Boolean> callBack) {
        AppointApi.appoint(activity, lastStepParam, phone, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                // Success means a non-null reply that contains an entity key, whatever its value.
                callBack.callBack(json != null && json.has("entity"));
            }
        });
    }

    /**
     * 无卡预约
     */
    public static void noCardAppoint(BaseActivity activity, NoCardAppoint noCardAppoint, Map<String, Object> lastStepParam, final CallBackInterface<Boolean> callBack) {
        AppointApi.noCardAppoint(activity, noCardAppoint, lastStepParam, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                callBack.callBack(json != null && json.has("entity"));
            }
        });
    }

    /**
     * 预约各步的请求：当前医院、流程类型，加上前几步所选各项（JSON）的字段；子科室的字段放在最后，请求按子科室的代码
     */
    public static JSONObject requestParam(Map<String, String> lastPageParam) {
        JSONObject param = new JSONObject();
        try {
            param.put("hospitalId", HospitalManager.getInstance().getCurrentHospital().getHospitalId());
            param.put("flowType", AppointController.getFlowType());
            // Each page value must be a JSON object string. Its fields are passed to
            // JsonObjectUtil.putJson2Json with param as the target.
            for (String value : lastPageParam.values()) {
                JsonObjectUtil.putJson2Json(new JSONObject(value), param);
            }
            if (lastPageParam.containsKey("officeChild")) {
                JsonObjectUtil.putJson2Json(new JSONObject(lastPageParam.get("officeChild")), param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 可预约的科室（代码里没有科室类型的取值，不传）；parent 不为空时为它的子科室
     */
    public static void getOffice(BaseActivity activity, JSONObject param, AppointOffice parent, CallBackInterface<List<AppointOffice>> callBack) {
        // The parent code is wrapped as a JSON string like {"parentCode":"X"}; with no parent,
        // null is passed.
        String parentCode = parent == null ? null : new JSONObject(Collections.singletonMap("parentCode", parent.getOfficeCode())).toString();
        AppointApi.getAppointOffice(activity, param, null, parentCode, list(AppointOffice.class, callBack));
    }

    public static void getDoctor(BaseActivity activity, JSONObject param, CallBackInterface<List<AppointDoctor>> callBack) {
        AppointApi.getAppointDoctor(activity, param, list(AppointDoctor.class, callBack));
    }

    /**
     * 卡的预约记录（前后 30 天）
     */
    public static void getRecord(BaseActivity activity, Card card, CallBackInterface<List<AppointRecord>> callBack) {
        // The card number, card type and ID number are read from the card and passed as separate
        // arguments.
        AppointApi.getAppointRecord(activity, card.getCardNo(), card.getCardtype(), card.getIdCard(), list(AppointRecord.class, callBack));
    }

    /**
     * 取消一条预约记录，回调是否已取消
     */
    public static void cancel(BaseActivity activity, Card card, AppointRecord record, final CallBackInterface<Boolean> callBack) {
        try {
            // The record is serialized with Gson and reparsed into a JSONObject. If that throws,
            // the exception is printed and callBack is never called.
            AppointApi.cancleAppoint(activity, card, new JSONObject(new Gson().toJson(record)), new CallBackInterface<JSONObject>() {
                @Override
                public void callBack(JSONObject json) {
                    // Any non-null reply counts as cancelled.
                    callBack.callBack(json != null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 就诊人预约的途径：每项 title 为途径名，detail 为说明
     */
    public static void getApproach(BaseActivity activity, CallBackInterface<List<Map<String, String>>> callBack) {
        AppointApi.getAppApoint(activity, rows(callBack, "approachName", "approachDesc"));
    }

    /**
     * 检查预约：每项 title 为检查项目，detail 为就诊人、日期、时间、地点和注意事项
     */
    public static void getCheck(BaseActivity activity, CallBackInterface<List<Map<String, String>>> callBack) {
        AppointApi.getCheckApoint(activity, rows(callBack, "checkItemName", "name", "checkDate", "checkTime", "checkPlace", "notice"));
    }

    /**
     * entity 数组每项的 titleKey 为 title，detailKeys 的值以空格连成 detail
     */
    private static CallBackInterface<JSONObject> rows(final CallBackInterface<List<Map<String, String>>> callBack, final String titleKey, final String... detailKeys) {
        return new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                JSONArray array = json == null ? null : json.optJSONArray("entity");
                for (int i = 0; array != null && i < array.length(); i++) {
                    Map<String, String> row = new HashMap<String, String>();
                    // optString returns an empty string for a missing title key.
                    row.put("title", array.optJSONObject(i).optString(titleKey));
                    StringBuilder detail = new StringBuilder();
                    for (String key : detailKeys) {
                        // A space goes in only once detail is non-empty, and missing keys give
                        // empty strings. For example, values "x", missing, "z" become "x  z" with
                        // two spaces, while leading missing values leave no gap.
                        detail.append(detail.length() == 0 ? "" : " ").append(array.optJSONObject(i).optString(key));
                    }
                    row.put("detail", detail.toString());
                    rows.add(row);
                }
                callBack.callBack(rows);
            }
        };
    }

    private static <T> CallBackInterface<JSONObject> list(final Class<T> type, final CallBackInterface<List<T>> callBack) {
        return new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                // Turning the reply into a list of the given type is left to
                // ApiCallBack.entityList.
                callBack.callBack(ApiCallBack.entityList(json, type));
            }
        };
    }
}
