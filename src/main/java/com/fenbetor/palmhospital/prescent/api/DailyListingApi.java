/*
 * Builds daily-listing queries for the default card at the current hospital. The half-year summary
 * is sent at once. Each detail method only builds a request through queued and returns it, leaving
 * execution to the caller. Detail parameters come from params, which starts with the card and
 * hospital fields and then overlays the fields of the listing item the user picked.
 */
package com.fenbetor.palmhospital.prescent.api;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.bean.DailyListing;
import com.fenbetor.palmhospital.bean.DailyListingSM;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.config.Urls;
import com.fenbetor.palmhospital.interfaces.RequestFactory;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.json.JSONObject;

/**
 * 日清单相关接口（默认卡在当前医院）。明细请求返回未执行的 RequestFactory，由页面排队执行（dequeAllRequest(true)）。
 */
public class DailyListingApi {

    private DailyListingApi() {
    }

    /**
     * 近半年按天的日清单
     *
     * @param outpatientOrhospital "outpatient" 门诊，"hospital" 住院
     */
    public static void getHalfYearRecord(BaseActivity context, String outpatientOrhospital, CallBackInterface<JSONObject> callBack) {
        try {
            // A missing default card or hospital throws inside cardParams, and the catch means no
            // request and no callback.
            JSONObject params = ApiCallBack.cardParams(CardManager.getInstance().getDefaultCard());
            params.put("categoryTag", outpatientOrhospital);
            HttpJsonFactory.getRequestFactory(context, Urls.DAILY_LISTING_HALF_YEAR_URL, params, false, false, true,
                    new ApiCallBack(context, callBack)).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 一次门诊的明细
     */
    public static RequestFactory getMenZhenRecord(BaseActivity context, DailyListing.DailyListingHead head, CallBackInterface<JSONObject> callBack) {
        return queued(context, Urls.DAILY_LISTING_MENZHEN_URL, params(head.getOriginJson(), null, null), callBack);
    }

    /**
     * 一次门诊（350402 院区的汇总形式，可能含多笔 chargeSerialNo、jssjh，逗号分隔）的明细
     */
    public static RequestFactory getMenZhenSMRecord(BaseActivity context, DailyListingSM dailyListingSM, CallBackInterface<JSONObject> callBack) {
        // No origin JSON here: only the card and hospital fields, to which the item's serial
        // numbers are added.
        JSONObject params = params(null, null, null);
        try {
            // In org.json, put with a null value removes the key, so a missing serial number is
            // simply not sent.
            params.put("chargeSerialNo", dailyListingSM.getChargeSerialNo());
            params.put("jssjh", dailyListingSM.getJssjh());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queued(context, Urls.DAILY_LISTING_MENZHEN_SM_URL, params, callBack);
    }

    /**
     * 住院一天的明细
     */
    public static RequestFactory getZhuYuanRecord(BaseActivity context, DailyListing.DailyListingHead head, CallBackInterface<JSONObject> callBack) {
        return queued(context, Urls.DAILY_LISTING_ZHUYUAN_URL, params(head.getOriginJson(), null, null), callBack);
    }

    /**
     * 住院明细（350402 院区）
     *
     * @param categoryTag "hospital" 当天，"hospitalhz" 入院至当天汇总
     */
    public static RequestFactory getZhuYuanRecordSM(BaseActivity context, String categoryTag, DailyListingSM dailyListingSM, CallBackInterface<JSONObject> callBack) {
        // categoryTag is added after the item's fields, so it overrides any categoryTag the item
        // already carries.
        return queued(context, Urls.DAILY_LISTING_ZHUYUAN_SM_URL, params(dailyListingSM.getOriginJson(), "categoryTag", categoryTag), callBack);
    }

    /**
     * 默认卡与当前医院，加上日清单项原样的字段和一个额外的键值；组装失败时只打印异常，服务端会回复失败
     */
    private static JSONObject params(String originJson, String key, String value) {
        JSONObject params = new JSONObject();
        try {
            // Reassigned from cardParams; if that throws, the empty object created above is
            // returned instead.
            params = ApiCallBack.cardParams(CardManager.getInstance().getDefaultCard());
            if (originJson != null) {
                // Item fields are merged after the card fields, so a same-named key in the item
                // replaces the card or hospital value.
                ApiCallBack.putAll(params, originJson);
            }
            // putOpt ignores a null key or value, which is how callers passing (null, null) add
            // nothing.
            params.putOpt(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Builds the request without executing it; the caller must run it, for example by queueing it
     * on the page.
     */
    private static RequestFactory queued(BaseActivity context, String url, JSONObject params, CallBackInterface<JSONObject> callBack) {
        return HttpJsonFactory.getRequestFactory(context, url, params, false, false, true, new ApiCallBack(context, callBack));
    }
}
