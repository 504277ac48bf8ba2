/*
 * Wraps PrePayApi for the prepayment screens. Replies are turned into a PayType list, a
 * month-to-amount map and a PrePayRecord list, while order creation and order-state checks pass
 * the caller's callback straight through. Each parsing callback is called with an empty collection
 * when the reply is null.
 */
package com.fenbetor.palmhospital.prescent.operator;

import com.google.gson.Gson;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.PayType;
import com.fenbetor.palmhospital.bean.PrePayRecord;
import com.fenbetor.palmhospital.prescent.api.PrePayApi;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrePayPageOperator {

    public static void loadPayPlatform(
            final BaseActivity activity,
            String hospitalId,
            final CallBackInterface<List<PayType>> callBack
    ){
        PrePayApi.loadPayPlatform(activity, hospitalId, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject response) {
                Gson gson = new Gson();
                List<PayType> list = new ArrayList<>();
                if (response != null && response.has("entity")) {
                    // The try wraps the whole loop, so a bad element stops parsing there and keeps
                    // only the pay types parsed before it.
                    try {
                        JSONArray payTypeArray = response.getJSONArray("entity");
                        for(int i = 0; i < payTypeArray.length(); i++) {
                            list.add(gson.fromJson(payTypeArray.getJSONObject(i).toString(), PayType.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callBack.callBack(list);
            }
        });
    }


    public static void addPayOrder(
            final BaseActivity activity,
            String money,
            String tradeType,
            String payPlatform,
            CallBackInterface<JSONObject> callBack
    ){
        // No parsing here; callBack receives the JSONObject from PrePayApi as is.
        PrePayApi.addPayOrder(activity, money, tradeType, payPlatform, callBack);
    }

    public static void checkOrderState(
            final BaseActivity activity,
            final JSONObject orderForm,
            final CallBackInterface<Boolean> callBack
    ){
        // Same pass-through; the Boolean comes from PrePayApi.checkOrderState.
        PrePayApi.checkOrderState(activity, orderForm, callBack);
    }


    public static void getHalfYearMonthData(
            final BaseActivity activity,
            Card card,
            final CallBackInterface<Map<String, Object>> callBack
    ){
        PrePayApi.getHalfYearMonthData(activity, card, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject jsonObject) {
                Map<String, Object> map = new HashMap<>();
                if (jsonObject != null){
                    JSONArray array = jsonObject.optJSONArray("entity");
                    // The null check sits in the loop condition, so a missing or non-array entity
                    // yields an empty map. Values are the amount strings from optString, "" when
                    // absent, and a repeated date keeps the later amount.
                    for (int i=0; array != null && i<array.length(); i++){
                        JSONObject record = array.optJSONObject(i);
                        String month = record.optString("date");
                        String amount = record.optString("amount");
                        map.put(month, amount);
                    }
                }
                callBack.callBack(map);
            }
        });
    }

    public static void getPrePayRecordList(
            final BaseActivity activity,
            Card card,
            String startDate,
            String endDate,
            final CallBackInterface<List<PrePayRecord>> callBack
    ){
        PrePayApi.getPrePayRecordList(activity, card, startDate, endDate, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject jsonObject) {
                Gson gson = new Gson();
                List<PrePayRecord> list = new ArrayList<>();
                if (jsonObject != null){
                    try {
                        // getJSONArray throws when entity is missing, which is caught and gives an
                        // empty list. An element that fails ends the loop, keeping the records
                        // parsed before it.
                        JSONArray array = jsonObject.getJSONArray("entity");
                        for (int i =0; i<array.length(); i++){
                            list.add(gson.fromJson(array.getJSONObject(i).toString(), PrePayRecord.class));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                callBack.callBack(list);
            }
        });
    }

}
