package com.fenbetor.palmhospital.prescent.operator;

import com.google.gson.Gson;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.bean.AppointDate;
import com.fenbetor.palmhospital.bean.AppointTime;
import com.fenbetor.palmhospital.bean.NoCardAppoint;
import com.fenbetor.palmhospital.prescent.api.AppointApi;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约页面的数据：AppointApi 的结果转为 bean 列表（失败时为空列表）或是否成功
 */
public class AppointPageOperator {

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
}
