/*
 * Adapts settlement responses from SettlementApi for the settlement pages. Each method forwards a
 * Card, plus dates or an amount where given, to the SettlementApi method of the same name. It then
 * converts the response's "entity" field before calling the caller's callback. Month data becomes
 * a map of strings, record and detail lists become Gson beans, and the settlement call becomes a
 * success flag. No state is kept between calls.
 */
package com.fenbetor.palmhospital.prescent.operator;

import com.google.gson.Gson;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.SettlementDetail;
import com.fenbetor.palmhospital.bean.SettlementRecord;
import com.fenbetor.palmhospital.prescent.api.SettlementApi;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettlementPageOperator {

    /**
     * 获取一个半年的数据
     *
     * @param card
     * @param callBackInterface
     */
    public static void getHalfYearMonthData(final BaseActivity activity, Card card, final CallBackInterface<Map<String, Object>> callBackInterface) {
        SettlementApi.getHalfYearMonthData(activity, card, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject object) {
                // Values are stored as strings even though the map is typed Object. "" + opt(key)
                // turns 12.5 into "12.5", JSON null into "null", and a nested object into its JSON
                // text. The map is empty, not null, when there is no entity object.
                Map<String, Object> monthData = new HashMap<String, Object>();
                if (object != null && object.optJSONObject("entity") != null) {
                    JSONObject jObj = object.optJSONObject("entity");
                    // A HashMap keeps no key order, so a caller that shows the entries in order
                    // must sort the keys itself.
                    for (Iterator<String> it = jObj.keys(); it.hasNext(); ) {
                        String key = it.next();
                        monthData.put(key, "" + jObj.opt(key));
                    }
                }
                callBackInterface.callBack(monthData);
            }
        });
    }

    /**
     * 获取结算列表
     *
     * @param card
     * @param callBackInterface
     */
    public static void getSettlementRecordList(final BaseActivity activity, Card card, String startDate, String endDate, final CallBackInterface<List<SettlementRecord>> callBackInterface) {

        SettlementApi.getSettlementRecordList(activity, card, startDate, endDate, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject object) {
                Gson gson = new Gson();
                // The list is empty when there is no entity. A failing element stops the loop but
                // keeps the records parsed before it.
                List<SettlementRecord> recordList = new ArrayList<SettlementRecord>();

                if (object != null && object.has("entity")) {
                    try {
                        JSONArray array = object.getJSONArray("entity");
                        for (int i = 0; i < array.length(); i++) {
                            recordList.add(gson.fromJson(array.getJSONObject(i).toString(), SettlementRecord.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                callBackInterface.callBack(recordList);
            }
        });

    }

    /**
     * 获取结算详情列表
     *
     * @param card
     * @param callBackInterface
     */
    public static void getSettlementList(final BaseActivity activity, Card card, final CallBackInterface<List<SettlementDetail>> callBackInterface) {

        SettlementApi.getSettlementList(activity, card, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject object) {
                Gson gson = new Gson();
                // This uses the same rules as getSettlementRecordList, but each element is parsed
                // into a SettlementDetail instead of a SettlementRecord.
                List<SettlementDetail> recordList = new ArrayList<SettlementDetail>();

                if (object != null && object.has("entity")) {
                    try {
                        JSONArray array = object.getJSONArray("entity");
                        for (int i = 0; i < array.length(); i++) {
                            recordList.add(gson.fromJson(array.getJSONObject(i).toString(), SettlementDetail.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                callBackInterface.callBack(recordList);
            }
        });

    }

    /**
     * 结算
     *
     * @param card
     * @param callBackInterface
     */
    public static void settlement(final BaseActivity activity, Card card, double zje, final CallBackInterface<Boolean> callBackInterface) {

        SettlementApi.settlement(activity, card, zje, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject object) {
                // Success means only that the response carries an "entity" key; the entity's
                // content is never read. zje is passed to SettlementApi unchanged.
                if (object != null && object.has("entity")) {
                    callBackInterface.callBack(true);
                } else {
                    callBackInterface.callBack(false);
                }
            }
        });

    }

}
