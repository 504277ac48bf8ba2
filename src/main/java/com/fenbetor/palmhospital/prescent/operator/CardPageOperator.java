/*
 * Each public method forwards its arguments to the matching CardApi call and wraps the caller's
 * callback in one that turns the JSONObject reply into a typed result. Bean results come from the
 * reply's "entity" object through the shared entity helper. The balance comes from that object's
 * "amount" field, and setDefaultCard reports only whether any reply arrived. A null reply, or one
 * with no "entity" object, reaches the caller as null, so callers must check results before use.
 */
package com.fenbetor.palmhospital.prescent.operator;

import com.google.gson.Gson;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.bean.InSureInfo;
import com.fenbetor.palmhospital.bean.PatientBaseInfo;
import com.fenbetor.palmhospital.prescent.api.CardApi;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.json.JSONObject;

/**
 * 就诊卡页面的数据：CardApi 的结果转为 bean，失败时为 null（setDefaultCard 为 false）
 */
public class CardPageOperator {

    /**
     * Only the static methods are used; no instances are made.
     */
    private CardPageOperator() {
    }

    /**
     * 卡在当前医院的患者信息，getPrepay 为预交金余额
     */
    public static void getCardBaseInfo(BaseActivity activity, String cardNo, String cardtype, String name, CallBackInterface<PatientBaseInfo> callBack) {
        // The short overloads pass showDialog as true, so a caller that needs a silent request
        // must use the six-argument form.
        getCardBaseInfo(activity, cardNo, cardtype, name, true, callBack);
    }

    public static void getCardBaseInfo(BaseActivity activity, String cardNo, String cardtype, String name, boolean showDialog, final CallBackInterface<PatientBaseInfo> callBack) {
        CardApi.getCardBaseInfo(activity, cardNo, cardtype, name, showDialog, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                callBack.callBack(entity(json, PatientBaseInfo.class));
            }
        });
    }

    /**
     * 社保卡参保信息，getPersonAccount 为个人账户余额
     */
    public static void getSscardInSuredInfo(BaseActivity activity, String cardNo, String areaCode, String name, CallBackInterface<InSureInfo> callBack) {
        getSscardInSuredInfo(activity, cardNo, areaCode, name, true, callBack);
    }

    public static void getSscardInSuredInfo(BaseActivity activity, String cardNo, String areaCode, String name, boolean showDialog, final CallBackInterface<InSureInfo> callBack) {
        CardApi.getSscardInSuredInfo(activity, cardNo, areaCode, name, showDialog, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                callBack.callBack(entity(json, InSureInfo.class));
            }
        });
    }

    /**
     * 健康通余额
     */
    public static void getJKTInfo(BaseActivity activity, String cardNo, final CallBackInterface<String> callBack) {
        CardApi.getJKTInfo(activity, cardNo, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                // A missing reply or a missing "entity" object gives null. A missing "amount" key
                // also gives null rather than an empty string, because optString is given null as
                // its fallback.
                JSONObject entity = json == null ? null : json.optJSONObject("entity");
                callBack.callBack(entity == null ? null : entity.optString("amount", null));
            }
        });
    }

    /**
     * 设为该医院的默认卡；成功后 CardManager 的默认卡即为这张卡
     */
    public static void setDefaultCard(BaseActivity activity, String hospitalId, String cardtype, String cardNo, final CallBackInterface<Boolean> callBack) {
        CardApi.setDefaultCard(activity, hospitalId, cardtype, cardNo, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                // Any non-null reply counts as success; the reply's content is not inspected.
                callBack.callBack(json != null);
            }
        });
    }

    /**
     * entity 对象转为 bean；没有 entity 对象时为 null
     */
    private static <T> T entity(JSONObject json, Class<T> type) {
        JSONObject entity = json == null ? null : json.optJSONObject("entity");
        // A new Gson maps the entity's JSON text onto the requested type, field by field.
        return entity == null ? null : new Gson().fromJson(entity.toString(), type);
    }
}
