/*
 * Sends card-related requests and keeps the card state cached in CardManager in step with the
 * server. Lookups (base info, insured info, health-card balance) pass the raw response straight to
 * the caller through ApiCallBack. Bind, set-default and delete go through changeCards, which
 * replaces the cached health, social-security and frequent card lists and the default card from
 * the response before the caller is told. The default-card check instead writes a single state
 * flag onto the cached default card. Exceptions while building parameters are caught and printed,
 * and then no request is made and the caller gets no callback.
 */
package com.fenbetor.palmhospital.prescent.api;

import com.google.gson.Gson;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.HealthCard;
import com.fenbetor.palmhospital.bean.Sscard;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.config.Urls;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.json.JSONObject;

/**
 * 就诊卡相关接口。绑卡、设默认卡、删卡的结果带回用户全部的卡（同登录结果），存入 CardManager。
 */
public class CardApi {

    private CardApi() {
    }

    /**
     * 向服务端确认默认卡在当前医院是否可用，记入默认卡的 state 并回调；没有默认卡或未登录时回调 false
     */
    public static void validateDefaultCardStatus(final BaseActivity context, final CallBackInterface<Boolean> callBack) {
        // Captured so that the callback writes the state onto the same card that was checked.
        final DefaultCard card = CardManager.getInstance().getDefaultCard();
        if (card == null || UserManager.getInstance().getUser() == null) {
            callBack.callBack(false);
            return;
        }
        try {
            // Sends the default card's number, type, name and ID number plus the current hospital.
            // If no hospital is selected, cardParams throws, the catch below swallows it, and the
            // caller never hears back.
            HttpJsonFactory.getRequestFactory(context, Urls.CARD_STATUS_URL, ApiCallBack.cardParams(card), false, false, true,
                    new ApiCallBack(context, new CallBackInterface<JSONObject>() {
                        @Override
                        public void callBack(JSONObject json) {
                            JSONObject entity = json == null ? null : json.optJSONObject("entity");
                            // A failed request (null json) or a missing entity counts as unusable,
                            // so state is reset to false rather than left at its earlier value.
                            card.setState(entity != null && entity.optBoolean("state"));
                            // The manager is saved after the state change, and the callback
                            // reports the stored state, not the raw response.
                            CardManager.getInstance().backUp();
                            callBack.callBack(card.isState());
                        }
                    })).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 卡在当前医院的患者信息（含预交金余额）
     */
    public static void getCardBaseInfo(BaseActivity context, String cardNo, String cardtype, String name, boolean showDialog, CallBackInterface<JSONObject> callBack) {
        try {
            // Starts from the current hospital and adds the card fields one by one instead of
            // using cardParams, because the caller passes loose values rather than a Card. No
            // idCard is sent.
            JSONObject params = ApiCallBack.hospitalParams();
            params.put("cardNo", cardNo);
            params.put("cardtype", cardtype);
            params.put("name", name);
            HttpJsonFactory.getRequestFactory(context, Urls.CARD_BASE_INFO_URL, params, false, showDialog, true,
                    new ApiCallBack(context, callBack)).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 社保卡参保信息（个人账户余额）
     */
    public static void getSscardInSuredInfo(BaseActivity context, String cardNo, String areaCode, String name, boolean showDialog, CallBackInterface<JSONObject> callBack) {
        try {
            // Unlike most card calls, this one carries no hospital fields; the area code comes
            // from the caller.
            JSONObject params = new JSONObject();
            params.put("cardNo", cardNo);
            params.put("areaCode", areaCode);
            params.put("name", name);
            HttpJsonFactory.getRequestFactory(context, Urls.SSCARD_INSURED_INFO_URL, params, false, showDialog, true,
                    new ApiCallBack(context, callBack)).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 健康通余额
     */
    public static void getJKTInfo(BaseActivity context, String cardNo, CallBackInterface<JSONObject> callBack) {
        try {
            JSONObject params = new JSONObject();
            params.put("cardNo", cardNo);
            HttpJsonFactory.getRequestFactory(context, Urls.JKT_INFO_URL, params, false, true, true,
                    new ApiCallBack(context, callBack)).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设为该医院的默认卡
     */
    public static void setDefaultCard(BaseActivity context, String hospitalId, String cardtype, String cardNo, CallBackInterface<JSONObject> callBack) {
        try {
            // The hospital id is the caller's, not the current hospital's, so a default can be set
            // for a hospital other than the current one.
            JSONObject params = new JSONObject();
            params.put("hospitalId", hospitalId);
            params.put("cardtype", cardtype);
            params.put("cardNo", cardNo);
            changeCards(context, Urls.SET_DEFAULT_CARD_URL, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在当前医院绑定一张卡（健康卡须在医院登记过），成为该医院的默认卡。结果的 entity.card 为这张卡
     */
    public static void bindCard(BaseActivity context, String cardtype, String cardNo, String name, String idCard, CallBackInterface<JSONObject> callBack) {
        try {
            JSONObject params = ApiCallBack.hospitalParams();
            params.put("cardtype", cardtype);
            params.put("cardNo", cardNo);
            params.put("name", name);
            params.put("idCard", idCard);
            changeCards(context, Urls.CARD_BIND_URL, params, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解绑一张卡；是默认卡时不再有默认卡
     */
    public static void deleteCard(BaseActivity context, Card card, CallBackInterface<JSONObject> callBack) {
        try {
            // A null card makes cardParams throw; the exception is caught here and nothing is
            // sent.
            changeCards(context, Urls.CARD_DELETE_URL, ApiCallBack.cardParams(card), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发出改变用户卡片的请求，成功时把结果中的卡列表与默认卡存入 CardManager，再回调
     */
    private static void changeCards(BaseActivity context, String url, JSONObject params, final CallBackInterface<JSONObject> callBack) {
        HttpJsonFactory.getRequestFactory(context, url, params, false, true, true,
                new ApiCallBack(context, new CallBackInterface<JSONObject>() {
                    @Override
                    public void callBack(JSONObject json) {
                        // The cache is replaced only when the response has an entity. On failure
                        // the cached cards stay as they were, but the caller is still called back
                        // with null.
                        JSONObject entity = json == null ? null : json.optJSONObject("entity");
                        if (entity != null) {
                            CardManager manager = CardManager.getInstance();
                            // Each list is rebuilt from its own key, so a key missing from the
                            // entity becomes an empty list and clears that category in the cache.
                            manager.setHealthCardList(ApiCallBack.list(entity, "healthCardList", HealthCard.class));
                            manager.setSsCardList(ApiCallBack.list(entity, "sscardList", Sscard.class));
                            manager.setFrequentCardList(ApiCallBack.list(entity, "cardFrequentUsedList", DefaultCard.class));
                            JSONObject defaultCard = entity.optJSONObject("defaultCard");
                            // An absent or empty defaultCard object means the user now has no
                            // default card, as after deleting it.
                            manager.setDefaultCard(defaultCard == null || defaultCard.length() == 0 ? null
                                    : new Gson().fromJson(defaultCard.toString(), DefaultCard.class));
                            // Saved once, after all four fields have been replaced.
                            manager.backUp();
                        }
                        // Called on both success and failure; callers tell them apart by null.
                        callBack.callBack(json);
                    }
                })).executeRequest(false);
    }
}
