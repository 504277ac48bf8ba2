/*
 * Wraps four billing requests to the hospital backend as static methods. Each builds a JSON body
 * from the current hospital (via HospitalManager), the passed Card and sometimes the current user,
 * then sends it through HttpJsonFactory and starts it with executeRequest(false). Responses are
 * handled alike: success shows the content view and hands the JSON to the caller's
 * CallBackInterface, error switches the activity to the busy view, and failed passes null to the
 * caller, with most also toasting the message. The methods share no state, and results reach the
 * caller only through these callbacks.
 */
package com.fenbetor.palmhospital.prescent.api;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.HttpJsonCallBackInterface;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.User;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.config.Urls;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.json.JSONObject;

/**
 * 账单记录相关接口
 */
public class SettlementApi {

    /** YUSUAN:预算信息 **/
    public static final String YUSUAN = "1";
    /** JIESUAN:结算信息 **/
    public static final String JIESUAN = "2";

    /**
     * 方法概述: 获取半年费用信息<br/>
     *
     * @param context
     * @param card
     * @param callBack
     */
    public static void getHalfYearMonthData(final BaseActivity context, final Card card,
        final CallBackInterface<JSONObject> callBack) {
        // The request body is filled inside the try below, so any exception while reading the
        // hospital or card stops the method before a request is created.
        JSONObject params = new JSONObject();

        try {

            // If there is no current hospital or card is null, the resulting NullPointerException
            // is caught and printed, no request is sent and callBack is not invoked.
            params.put("hospitalId", HospitalManager.getInstance().getCurrentHospital().getHospitalId());
            params.put("cardtype", card.getCardtype());
            params.put("cardNo", card.getCardNo());

            // Besides the activity, URL and body, three flags are passed whose meaning lies in
            // HttpJsonFactory; nothing goes out until executeRequest(false) is called on the
            // returned request.
            HttpJsonFactory.getRequestFactory(context, Urls.CHARGE_RECORD_HALF_YEAR_POST_URL, params, false, true, true,
                new HttpJsonCallBackInterface() {

                    // Completion needs no handling here, because screen state is set in the
                    // outcome handlers instead.
                    @Override
                    public void complementRequest(boolean finish) {
                    }

                    @Override
                    public void success(JSONObject result) {
                        // The content view is shown before the caller runs, so the caller can fill
                        // it directly from result.
                        context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
                        callBack.callBack(result);
                    }

                    @Override
                    public void error(String errorMsg) {
                        // error only swaps the page to the busy view and does not invoke the
                        // caller's callback on this path.
                        context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
                    }

                    @Override
                    public void failed(String errorMsg) {
                        context.showToast(errorMsg);
                        // null tells the caller the request failed, so every caller must cope with
                        // a null result after the toast has shown errorMsg.
                        callBack.callBack(null);
                    }
                }).executeRequest(false);

        } catch (Exception e) {
            // Only exceptions raised while building or starting the request land here; network
            // outcomes arrive through the handlers above.
            e.printStackTrace();
        }
    }

    /**
     * 方法概述: 获取收费记录列表<br/>
     *
     * @param context
     * @param card
     * @param startDate
     * @param endDate
     * @param callBack
     */
    public static void getSettlementRecordList(final BaseActivity context, final Card card, final String startDate,
        final String endDate, final CallBackInterface<JSONObject> callBack) {
        JSONObject params = new JSONObject();

        try {
            // The logged-in user supplies userId; if getUser returns null, the
            // NullPointerException on the next line is caught below and nothing is sent.
            User user = UserManager.getInstance().getUser();

            params.put("hospitalId", HospitalManager.getInstance().getCurrentHospital().getHospitalId());

            params.put("userId", user.getWebUserId());

            params.put("cardNo", card.getCardNo());
            params.put("cardtype", card.getCardtype());

            // Both dates are passed through exactly as the caller formatted them; org.json's put
            // removes the key when the value is null, so a null date is simply left out of the
            // body.
            params.put("startDate", startDate);

            params.put("endDate", endDate);

            HttpJsonFactory.getRequestFactory(context, Urls.CHARGE_RECORD_LIST_POST_URL, params, false, true, true,
                new HttpJsonCallBackInterface() {

                    @Override
                    public void complementRequest(boolean finish) {
                    }

                    @Override
                    public void success(JSONObject result) {
                        // Same outcome pattern as getHalfYearMonthData: show content, then hand
                        // the raw response to the caller.
                        context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
                        callBack.callBack(result);
                    }

                    @Override
                    public void error(String errorMsg) {
                        context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
                    }

                    @Override
                    public void failed(String errorMsg) {
                        context.showToast(errorMsg);
                        // A null result after the toast marks failure for the list caller.
                        callBack.callBack(null);
                    }
                }).executeRequest(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法概述: 获取结算明细<br/>
     *
     * @param card
     * 当前卡
     * @param callBack
     * 结果接口
     */
    public static void getSettlementList(final BaseActivity context,
        final Card card, final CallBackInterface<JSONObject> callBack) {
        JSONObject params = new JSONObject();

        try {
            User user = UserManager.getInstance().getUser();
            // The hospital is looked up once and reused for three fields: id, area code and
            // hospital code.
            Hospital hospital = HospitalManager.getInstance().getCurrentHospital();

            params.put("hospitalId", hospital.getHospitalId());
            params.put("userId", user.getWebUserId());
            params.put("cardNo", card.getCardNo());
            params.put("cardtype", card.getCardtype());
            // insuredOrgNo is filled from the hospital's area code rather than from a separate
            // field.
            params.put("insuredOrgNo", hospital.getAreaCode());
            params.put("flowType", "1");
            params.put("hospitalCode", hospital.getHospitalCode());

            // the test account uses the local endpoint
            HttpJsonFactory.getRequestFactory(context, "18888888888".equals(UserManager.getInstance().getUser().getTelMobile()) ? Urls.CHARGE_PAYOFF_DETAIL_POST_URL_LOC : Urls.CHARGE_PAYOFF_DETAIL_POST_URL, params, false, true, true,
                new HttpJsonCallBackInterface() {
                    @Override
                    public void complementRequest(boolean finish) {

                    }

                    @Override
                    public void success(JSONObject result) {
                        // On success the caller receives the full response JSON unchanged.
                        context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
                        callBack.callBack(result);
                    }

                    @Override
                    public void error(String errorMSg) {
                        context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
                    }

                    @Override
                    public void failed(String errorMSg) {
                        // Unlike the other failed handlers in this class, no toast is shown here,
                        // so the caller must report the failure itself after receiving null.
                        callBack.callBack(null);
                    }
                }).executeRequest(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 方法概述: 结算校验<br/>
     *
     * @param card
     * 当前卡
     * @param callBack
     * 结果接口
     */
    public static void settlement(final BaseActivity context,
        final Card card, final double zje, final CallBackInterface<JSONObject> callBack) {
        JSONObject params = new JSONObject();

        try {
            UserManager.getInstance().getUser();
            Hospital hospital = HospitalManager.getInstance().getCurrentHospital();

            // Only hospital and card fields plus the amount and hospital code form this body; no
            // user id is sent.
            params.put("hospitalId", hospital.getHospitalId());
            params.put("cardNo", card.getCardNo());
            params.put("cardtype", card.getCardtype());

            // The double is turned into text by string concatenation, so 12.5 becomes "12.5", 100
            // becomes "100.0" and 12345678.0 becomes "1.2345678E7"; no rounding or money
            // formatting is applied.
            params.put("payTotalMoney", zje + "");

            params.put("hospitalCode", hospital.getHospitalCode());

            // the test account uses the local endpoint
            HttpJsonFactory.getRequestFactory(context, "18888888888".equals(UserManager.getInstance().getUser().getTelMobile()) ? Urls.CHARGE_PAYOFF_CHECK_POST_URL_LOC : Urls.CHARGE_PAYOFF_CHECK_POST_URL, params, false, true, true,
                new HttpJsonCallBackInterface() {
                    @Override
                    public void complementRequest(boolean finish) {

                    }

                    @Override
                    public void success(JSONObject result) {
                        context.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
                        // The check result goes back to the caller as the raw response JSON.
                        callBack.callBack(result);
                    }

                    @Override
                    public void error(String errorMSg) {
                        context.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
                    }

                    @Override
                    public void failed(String errorMSg) {
                        context.showToast(errorMSg);
                        // The caller gets null after the message is toasted, which signals a
                        // failed check.
                        callBack.callBack(null);
                    }
                }).executeRequest(false);

        } catch (Exception e) {
            // A failure while building the body means no request is sent and callBack is never
            // reached.
            e.printStackTrace();
        }
    }
}
