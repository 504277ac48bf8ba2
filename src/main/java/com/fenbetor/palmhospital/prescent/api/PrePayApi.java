/*
 * Sends the requests of the prepayment flow: payment platforms for a hospital, creating a top-up
 * order for the default card, checking whether an order has been paid, and two card-based history
 * queries. Order creation and the histories build their parameters with ApiCallBack.cardParams, so
 * they need a selected hospital and a card. checkOrderState reduces the response to a Boolean.
 * Exceptions while building parameters are printed and swallowed, leaving the caller with no
 * callback.
 */
package com.fenbetor.palmhospital.prescent.api;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.config.Urls;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.json.JSONObject;

/**
 * 充值相关接口：支付方式、下单、订单状态、充值记录
 */
public class PrePayApi {

    private PrePayApi() {
    }

    /**
     * 医院支持的支付方式
     */
    public static void loadPayPlatform(BaseActivity context, String hospitalId, CallBackInterface<JSONObject> callBack) {
        try {
            JSONObject params = new JSONObject();
            // Only the caller's hospital id is sent, not the current hospital's fields.
            params.put("hospitalId", hospitalId);
            HttpJsonFactory.getRequestFactory(context, Urls.PAY_PLATFORM_URL, params, false, true, true,
                    new ApiCallBack(context, callBack)).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为默认卡下充值订单，entity 为订单（orderFormNo、money 与该支付方式的支付参数），支付前未付
     *
     * @param tradeType "1" 门诊，"2" 住院
     */
    public static void addPayOrder(BaseActivity context, String money, String tradeType, String payPlatform, CallBackInterface<JSONObject> callBack) {
        try {
            // Always uses the default card rather than a card argument. Without one, cardParams
            // throws and the order is never sent.
            JSONObject params = ApiCallBack.cardParams(CardManager.getInstance().getDefaultCard());
            // money is passed through as the caller's string, with no parsing or checking here.
            params.put("money", money);
            params.put("tradeType", tradeType);
            params.put("payPlatform", payPlatform);
            HttpJsonFactory.getRequestFactory(context, Urls.ADD_PAY_ORDER_URL, params, false, true, true,
                    new ApiCallBack(context, callBack)).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向服务端确认订单是否已支付（payState "1"）；查询失败回调 false
     */
    public static void checkOrderState(BaseActivity context, JSONObject orderForm, final CallBackInterface<Boolean> callBack) {
        try {
            JSONObject params = new JSONObject();
            // A missing orderFormNo is not checked here; optString supplies its default, and the
            // server decides the result.
            params.put("orderFormNo", orderForm.optString("orderFormNo"));
            HttpJsonFactory.getRequestFactory(context, Urls.CHECK_ORDER_STATE_URL, params, false, true, true,
                    new ApiCallBack(context, new CallBackInterface<JSONObject>() {
                        @Override
                        public void callBack(JSONObject json) {
                            JSONObject entity = json == null ? null : json.optJSONObject("entity");
                            // Only payState "1" counts as paid. Any other value, a missing entity
                            // or a failed request reports false, but a network error reports
                            // nothing.
                            callBack.callBack(entity != null && "1".equals(entity.optString("payState")));
                        }
                    })).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 近半年每月的充值次数 [{date: yyyyMM, amount}]
     */
    public static void getHalfYearMonthData(BaseActivity context, Card card, CallBackInterface<JSONObject> callBack) {
        try {
            // Unlike addPayOrder, the card comes from the caller, so history can be shown for a
            // card other than the default.
            HttpJsonFactory.getRequestFactory(context, Urls.PREPAY_HALF_YEAR_URL, ApiCallBack.cardParams(card), false, true, true,
                    new ApiCallBack(context, callBack)).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 一段时间（yyyyMMdd）内的充值记录
     */
    public static void getPrePayRecordList(BaseActivity context, Card card, String startDate, String endDate, CallBackInterface<JSONObject> callBack) {
        try {
            JSONObject params = ApiCallBack.cardParams(card);
            params.put("startDate", startDate);
            params.put("endDate", endDate);
            HttpJsonFactory.getRequestFactory(context, Urls.PREPAY_RECORD_LIST_URL, params, false, true, true,
                    new ApiCallBack(context, callBack)).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
