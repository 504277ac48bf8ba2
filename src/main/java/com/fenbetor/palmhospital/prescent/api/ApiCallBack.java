/*
 * Adapts the HTTP layer's four callbacks into one CallBackInterface<JSONObject> result for the
 * screen that made the request. It also supplies the request-building and result-parsing helpers
 * that the Api classes in this package share. A success hands on the whole response, and a
 * server-reported failure hands on null. A network error only swaps the page body, so a caller
 * gets either one callback or none for each request. The parameter helpers read the current
 * hospital from HospitalManager at call time, so they must run after a hospital has been chosen.
 */
package com.fenbetor.palmhospital.prescent.api;

import com.google.gson.Gson;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.HttpJsonCallBackInterface;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口回调的通用处理，与 AppointApi、SettlementApi 相同：成功显示内容并回调结果；失败提示服务端信息并回调 null；
 * 网络错误只显示繁忙页（可重试），不回调。另有各接口共用的请求参数与结果解析。
 */
public class ApiCallBack implements HttpJsonCallBackInterface {

    /**
     * Screen whose body view and toast messages show the outcome of the request.
     */
    private final BaseActivity context;
    private final CallBackInterface<JSONObject> callBack;

    public ApiCallBack(BaseActivity context, CallBackInterface<JSONObject> callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void success(JSONObject json) {
        // The content view is shown before the callback runs, so the callback can still switch the
        // body to another view.
        context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
        callBack.callBack(json);
    }

    @Override
    public void failed(String errorMessage) {
        context.showToast(errorMessage);
        // Null is the failure signal, and the wrapping callbacks in this package test for it
        // before reading entity.
        callBack.callBack(null);
    }

    @Override
    public void error(String errorMessage) {
        // No callback is made here, so any wrapper waiting for a Boolean or a card state stays
        // pending until the request is retried.
        context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
    }

    @Override
    public void complementRequest(boolean finish) {
    }

    /**
     * 当前医院的 hospitalId、hospitalCode、areaCode；未选医院时抛出异常
     */
    static JSONObject hospitalParams() throws JSONException {
        Hospital hospital = HospitalManager.getInstance().getCurrentHospital();
        JSONObject params = new JSONObject();
        params.put("hospitalId", hospital.getHospitalId());
        params.put("hospitalCode", hospital.getHospitalCode());
        params.put("areaCode", hospital.getAreaCode());
        return params;
    }

    /**
     * 当前医院加上卡的 cardNo、cardtype、name、idCard；卡为 null 时抛出异常
     */
    static JSONObject cardParams(Card card) throws JSONException {
        JSONObject params = hospitalParams();
        params.put("cardNo", card.getCardNo());
        params.put("cardtype", card.getCardtype());
        params.put("name", card.getName());
        params.put("idCard", card.getIdCard());
        return params;
    }

    /**
     * 把 JSON 对象（如列表项的 originJson）的字段并入请求参数
     */
    static JSONObject putAll(JSONObject params, String json) throws JSONException {
        JSONObject from = new JSONObject(json);
        JSONArray names = from.names();
        // names() is null for an empty object, hence the guard. Later keys overwrite earlier ones.
        // Merging {"hospitalId":"H2","visitNo":"7"} into {"hospitalId":"H1"} leaves hospitalId H2
        // plus visitNo 7.
        for (int i = 0; names != null && i < names.length(); i++) {
            params.put(names.getString(i), from.get(names.getString(i)));
        }
        return params;
    }

    /**
     * 结果中 entity 数组的每一项；结果为 null 或没有 entity 数组时为空列表
     */
    public static <T> List<T> entityList(JSONObject json, Class<T> type) {
        return list(json, "entity", type);
    }

    /**
     * json 中 key 数组的每一项，按 Gson 转为 type
     */
    static <T> List<T> list(JSONObject json, String key, Class<T> type) {
        List<T> list = new ArrayList<T>();
        // A missing key or a value that is not an array gives an empty list rather than an error.
        // For example, {"entity":[{...},{...}]} gives a list of two objects of the given type.
        JSONArray array = json == null ? null : json.optJSONArray(key);
        Gson gson = new Gson();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(gson.fromJson(array.optJSONObject(i).toString(), type));
        }
        return list;
    }
}
