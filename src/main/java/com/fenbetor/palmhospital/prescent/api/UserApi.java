/*
 * Static wrappers around the app's JSON HTTP endpoints for account actions: login, profile edits,
 * SMS codes for registration and password recovery, identity checks, password reset and change,
 * registration and logout. Each method builds a JSONObject body and hands it, with a URL constant
 * and a callback, to HttpJsonFactory, then runs it with executeRequest(false). Only login writes
 * local state. It saves credentials to SharedPreferences, clears and then refills the singleton
 * UserManager, CardManager and HospitalManager from the response, and afterwards chains into ad
 * loading or default-card validation. The other methods pass the raw response to their caller, and
 * most report a failure by showing a toast and passing null.
 */
package com.fenbetor.palmhospital.prescent.api;

import com.google.gson.Gson;
import com.lyhmobile.util.YHMd5;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.HttpJsonCallBackInterface;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.common.utils.ToastUtil;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.HealthCard;
import com.fenbetor.palmhospital.bean.HospitalFunction;
import com.fenbetor.palmhospital.bean.Sscard;
import com.fenbetor.palmhospital.bean.User;
import com.fenbetor.palmhospital.bean.UserAuth;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.config.Urls;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.prescent.operator.IndexPageOperator;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关api
 */
public class UserApi {



    /**
     * The class holds only static methods, and the private constructor keeps it from being
     * instantiated.
     */
    private UserApi() {}



    /**
     * 前往登陆
     *
     * @param activity     上下文
     * @param userName     用户名
     * @param password     密码的 md5（小写）：发给服务端、存作自动登录的都是它，不存密码本身
     * @param loadingCover 加载的loadingcover
     */
    public static void login(final BaseActivity activity, final String userName, final String password, final String hospitalId, final boolean loadingCover, final CallBackInterface<Boolean> callBack) {
        // The body carries the user name, the already hashed password and the device token. The
        // same null test on hospitalId that adds it here later decides which follow-up runs in
        // complementRequest.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", userName);
            jsonObject.put("password", password);//密码md5（调用方已加密）
            // Concatenating with an empty string sends a null device token as the text "null"
            // instead of dropping the key, because JSONObject.put removes a key whose value is
            // null.
            jsonObject.put("deviceToken", UserManager.getInstance().getDeviceToken() + "");

            if (hospitalId != null)
                jsonObject.put("hospitalId", hospitalId);

            // The fifth argument is loadingCover, where every other method here passes true. The
            // fourth argument is true here and in the SMS, identity, reset and register calls, but
            // false in editorPersonMsg, changePWD and logout.
            HttpJsonFactory.getRequestFactory(activity,
                    Urls.LOGIN_INIT_POST_URL,
                    jsonObject,
                    true,
                    loadingCover,
                    true,
                    new HttpJsonCallBackInterface() {
                        @Override
                        public void success(JSONObject response) {
                            Gson gson = new Gson();

                            try {

                                // Everything kept from a login lives under "entity". If it is
                                // absent, getJSONObject throws and the catch below swallows it, so
                                // nothing is saved or cleared, because the credential writes and
                                // manager resets come after this line.
                                JSONObject jsonObject = response.getJSONObject("entity");

                                // The user name and hashed password are stored only once the reply
                                // is known to hold an entity, so a reply without one never
                                // overwrites the saved login.
                                SharedPreferencesUtil.add(SPKey.USER_NAME, userName);
                                SharedPreferencesUtil.add(SPKey.USER_PWD, password);

                                // Both managers are cleared before any section is parsed. Without
                                // this, cards or a user from an earlier session could remain
                                // whenever the new response leaves out the matching key.
                                CardManager.getInstance().clearManager();

                                UserManager.getInstance().clearManager();

                                // The token is read from the top level of the response, beside
                                // "entity" rather than inside it.
                                if (response.has("token")) {
                                    String token = response.getString("token");

                                    UserManager.getInstance().setToken(token);
                                }

                                if (jsonObject.has("user")) {
                                    // Parsing into a Map is only an emptiness test. An empty "{}"
                                    // user is skipped, so no User with every field unset is
                                    // stored, while the log line below still records the raw
                                    // object.
                                    Map<String, ?> data = gson.fromJson(jsonObject.getJSONObject("user").toString(), Map.class);

                                    if (!data.isEmpty()) {
                                        User user = gson.fromJson(jsonObject.getJSONObject("user").toString(), User.class);
                                        // The stored User carries the hashed password that was
                                        // sent in the request, not a value from the server.
                                        user.setPassword(password);
                                        UserManager.getInstance().setUser(user);
                                    }

                                    LoggorUtil.i("user", jsonObject.getJSONObject("user").toString());
                                }

                                // Each array element is mapped by Gson to a HospitalFunction, and
                                // the collected list goes to HospitalManager. An empty array hands
                                // over an empty list.
                                if (jsonObject.has("hospitalFunctionList")) {
                                    JSONArray function = jsonObject.getJSONArray("hospitalFunctionList");
                                    List<HospitalFunction> functionList = new ArrayList<>();
                                    HospitalFunction hospitalFunction = null;
                                    for (int i = 0; i < function.length(); i++) {
                                        hospitalFunction = gson.fromJson(function.getJSONObject(i).toString(), HospitalFunction.class);
                                        functionList.add(hospitalFunction);
                                    }
                                    HospitalManager.getInstance().setHospitalFunctionList(functionList);
                                    LoggorUtil.i("hospitalFunctionList",
                                            jsonObject.getJSONArray("hospitalFunctionList").toString());
                                }

                                // The config array is flattened into code-to-value pairs. A
                                // repeated code keeps its last value:
                                // [{configCode:"A",configValue:1},{configCode:"A",configValue:2}]
                                // gives {A=2.0}, because Gson reads JSON numbers into a raw Map as
                                // Double.
                                if (jsonObject.has("businessConfigList")) {
                                    Map<String, Object> valueMap = new HashMap<String, Object>();
                                    JSONArray configArray = jsonObject.getJSONArray("businessConfigList");
                                    Map<String, ?> config = null;
                                    for (int i = 0; i < configArray.length(); i++) {
                                        config = gson.fromJson(configArray.getJSONObject(i).toString(), Map.class);
                                        // A missing configCode becomes the key "null" through the
                                        // string concatenation instead of causing an error.
                                        String key = config.get("configCode") + "";
                                        Object value = config.get("configValue");
                                        valueMap.put(key, value);
                                    }

                                    HospitalManager.getInstance().setConfigMap(valueMap);
                                }

                                // Hospital ids are collected without duplicates, in first-seen
                                // order: ids h1, h2, h1 give [h1, h2]. An element without
                                // hospitalId makes getString throw, which stops parsing here.
                                // Every later section is then skipped, while the earlier ones stay
                                // stored.
                                if (jsonObject.has("hospitalFrequentUsedList")) {
                                    List<String> hospitalIdList = new ArrayList<>();
                                    JSONArray fhospitalJsonArray = jsonObject.getJSONArray("hospitalFrequentUsedList");
                                    for (int i = 0; i < fhospitalJsonArray.length(); i++) {
                                        String fHospitalId = fhospitalJsonArray.getJSONObject(i).getString("hospitalId");
                                        if (!hospitalIdList.contains(fHospitalId)) {
                                            hospitalIdList.add(fHospitalId);
                                        }
                                    }
                                    HospitalManager.getInstance().setFrequentHospitalIdList(hospitalIdList);
                                }

                                // This section and the sscardList section below follow one
                                // pattern. Each element is mapped to its bean and logged raw, and
                                // the collected list is handed to CardManager.
                                if (jsonObject.has("healthCardList")) {
                                    List<HealthCard> healthCardList = new ArrayList<>();
                                    JSONArray healthCardArray = jsonObject.getJSONArray("healthCardList");

                                    HealthCard healthCard = null;
                                    for (int i = 0; i < healthCardArray.length(); i++) {
                                        healthCard = gson.fromJson(healthCardArray.getJSONObject(i).toString(), HealthCard.class);
                                        healthCardList.add(healthCard);

                                        LoggorUtil.i("healthCardList", healthCardArray.getJSONObject(i).toString());
                                    }

                                    CardManager.getInstance().setHealthCardList(healthCardList);
                                }

                                if (jsonObject.has("sscardList")) {
                                    List<Sscard> ssCardList = new ArrayList<>();
                                    JSONArray ssCardArray = jsonObject.getJSONArray("sscardList");

                                    Sscard ssCard = null;
                                    for (int i = 0; i < ssCardArray.length(); i++) {
                                        ssCard = gson.fromJson(ssCardArray.getJSONObject(i).toString(), Sscard.class);
                                        ssCardList.add(ssCard);

                                        LoggorUtil.i("sscardList", ssCardArray.getJSONObject(i).toString());
                                    }

                                    CardManager.getInstance().setSsCardList(ssCardList);
                                }

                                // The same empty-object test as for user applies here: an empty
                                // defaultCard sets nothing. The completion step's null check on
                                // getDefaultCard then decides whether a validation request
                                // follows.
                                if (jsonObject.has("defaultCard")) {
                                    Map<String, ?> data = gson.fromJson(jsonObject.getJSONObject("defaultCard").toString(), Map.class);

                                    if (!data.isEmpty()) {
                                        DefaultCard defaultCard = gson.fromJson(jsonObject.getJSONObject("defaultCard").toString(), DefaultCard.class);
                                        CardManager.getInstance().setDefaultCard(defaultCard);
                                    }

                                    LoggorUtil.i("defaultCard", jsonObject.getJSONObject("defaultCard").toString());
                                }

                                // Frequent cards reuse the DefaultCard bean. Unlike the card lists
                                // above, they are logged once as a whole array after the list is
                                // stored.
                                if (jsonObject.has("cardFrequentUsedList")) {
                                    List<DefaultCard> frequentCardList = new ArrayList<>();
                                    JSONArray frequentCardArray = jsonObject.getJSONArray("cardFrequentUsedList");

                                    DefaultCard frequentCard = null;
                                    for (int i = 0; i < frequentCardArray.length(); i++) {
                                        frequentCard = gson.fromJson(frequentCardArray.getJSONObject(i).toString(), DefaultCard.class);
                                        frequentCardList.add(frequentCard);
                                    }

                                    CardManager.getInstance().setFrequentCardList(frequentCardList);

                                    LoggorUtil.i("cardFrequentUsedList", jsonObject.getJSONArray("cardFrequentUsedList").toString());
                                }

                                // The same emptiness test applies again: UserAuth is stored only
                                // when the object has at least one field.
                                if (jsonObject.has("userAuth")) {
                                    Map<String, ?> data = gson.fromJson(jsonObject.getJSONObject("userAuth").toString(), Map.class);

                                    if (!data.isEmpty()) {
                                        UserAuth userAuth = gson.fromJson(jsonObject.getJSONObject("userAuth").toString(), UserAuth.class);
                                        UserManager.getInstance().setUserAuth(userAuth);
                                    }

                                    LoggorUtil.i("userAuth", jsonObject.getJSONObject("userAuth").toString());
                                }

                            } catch (JSONException e) {
                                // Only JSONException is caught, and sections already parsed stay
                                // in the managers, so a failure midway leaves a partly filled
                                // session. A Gson parse exception is not a JSONException and is
                                // not handled here.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(String desc) {
                            // Neither error nor failed calls callBack here. The caller's callback
                            // is reached only through complementRequest below.
                            ToastUtil.showToast(activity, desc);
                        }

                        @Override
                        public void failed(String desc) {
                            ToastUtil.showToast(activity, desc);
                        }

                        @Override
                        public void complementRequest(boolean loadingSuccess) {
                            // When a hospital id was given and loading succeeded, the caller's
                            // callback is handed to the ad request. It therefore fires when that
                            // request answers, not with the login result.
                            if (loadingSuccess && hospitalId != null) {
                                IndexPageOperator.getAd(activity, hospitalId, callBack);

                                // This reads CardManager as it stands when completion runs, which
                                // depends on what the success handler stored.
                                if (CardManager.getInstance().getDefaultCard() != null) {
                                    // Validation still runs when a default card is held, but its
                                    // result goes to an empty callback and never reaches the
                                    // caller on this path.
                                    CardApi.validateDefaultCardStatus(activity, new CallBackInterface<Boolean>() {
                                        @Override
                                        public void callBack(Boolean isValidate) {

                                        }
                                    });
                                }
                            } else {
                                // a failed login reports its failure, not a check of the last session's card
                                if (loadingSuccess && CardManager.getInstance().getDefaultCard() != null) {
                                    // Without a hospital id, a held default card delays the
                                    // caller's answer until validation reports. The caller then
                                    // receives the validation result instead of the login result.
                                    CardApi.validateDefaultCardStatus(activity, callBack);
                                } else {
                                    // Otherwise the caller gets the outcome directly: false when
                                    // loading failed, and true when it succeeded with no default
                                    // card held.
                                    callBack.callBack(loadingSuccess);
                                }
                            }
                        }
                    }).executeRequest(false);

        } catch (Exception e) {
            // This catches put failures and anything thrown while building or starting the
            // request. callBack is never invoked in that case.
            e.printStackTrace();
        }
    }

    /**
     * 编辑信息内容
     *
     * @param activity   上下文
     * @param jsonObject 请求参数
     */
    public static void editorPersonMsg(final BaseActivity activity, final JSONObject jsonObject, final CallBackInterface<JSONObject> callBack) {
        // The caller's JSON is sent unchanged to USER_AUTH, so the whole request body is the
        // caller's responsibility.
        HttpJsonFactory.getRequestFactory(activity,
                Urls.USER_AUTH,
                jsonObject,
                false,
                true,
                true,
                new HttpJsonCallBackInterface() {
                    @Override
                    public void success(JSONObject response) {
                        callBack.callBack(response);
                    }

                    @Override
                    public void error(String desc) {
                        // Unlike the methods below, error and failed here only show a toast and
                        // never invoke callBack. A caller waiting on the response gets no signal
                        // when it fails.
                        activity.showToast(desc);
                    }

                    @Override
                    public void failed(String desc) {
                        activity.showToast(desc);
                    }

                    @Override
                    public void complementRequest(boolean loadingSuccess) {
                    }
                }).executeRequest(false);
    }

    /**
     * 获取忘记密码验证码短信
     *
     * @param activity     上下文
     * @param phone        手机号
     */
    public static void getForgetPWDValidateCode(final BaseActivity activity, final String phone, final CallBackInterface<JSONObject> callBack) {
        // Only the phone number is sent. The response is passed on whole, and reading it is left
        // to the caller.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);

            // The call shape matches the identity and registration requests below. Only the URL
            // and the body differ.
            HttpJsonFactory.getRequestFactory(activity,
                    Urls.FORGET_PWD_VARIFY,
                    jsonObject,
                    true,
                    true,
                    true,
                    new HttpJsonCallBackInterface() {
                        @Override
                        public void success(JSONObject response) {
                            callBack.callBack(response);
                        }

                        @Override
                        public void error(String desc) {
                            activity.showToast(desc);
                            // Passing null is how this method and every later one tell the caller
                            // the request did not succeed, so callbacks must test for null before
                            // reading the response.
                            callBack.callBack(null);
                        }

                        @Override
                        public void failed(String desc) {
                            activity.showToast(desc);
                            callBack.callBack(null);
                        }

                        @Override
                        public void complementRequest(boolean loadingSuccess) {
                        }
                    }).executeRequest(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据前端上传的手机号，去后台查询再医院注册的身份证后四位
     *
     * @param activity     上下文
     * @param phone        手机号
     */
    public static void getValidateIdCardLastNumber(final BaseActivity activity, final String phone, final CallBackInterface<JSONObject> callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is the same phone-only form as the forgot-password code request, sent to
            // BIND_CARD_POST_URL. The caller reads the answer from the raw response.
            jsonObject.put("phone", phone);

            HttpJsonFactory.getRequestFactory(activity,
                    Urls.BIND_CARD_POST_URL,
                    jsonObject,
                    true,
                    true,
                    true,
                    new HttpJsonCallBackInterface() {
                        @Override
                        public void success(JSONObject response) {
                            callBack.callBack(response);
                        }

                        @Override
                        public void error(String desc) {
                            activity.showToast(desc);
                            callBack.callBack(null);
                        }

                        @Override
                        public void failed(String desc) {
                            activity.showToast(desc);
                            callBack.callBack(null);
                        }

                        @Override
                        public void complementRequest(boolean loadingSuccess) {
                        }
                    }).executeRequest(false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * 验证验证码和身份验证
     *
     * @param activity         上下文
     * @param phone            手机号
     * @param cardtype         证件类型
     * @param verificationCode 验证码
     * @param shortCardNo      身份证后4位
     * @param idCard           卡号或身份证号
     */
    public static void CheckValidateCodeAndIdcard(final BaseActivity activity, final String phone, final String cardtype, final String verificationCode, final String shortCardNo, final String idCard, final CallBackInterface<JSONObject> callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // All five fields go in as given, with no hashing or trimming. A null argument makes
            // put drop that key from the body rather than send a null.
            jsonObject.put("phone", phone);
            jsonObject.put("cardtype", cardtype);
            jsonObject.put("verificationCode", verificationCode);
            jsonObject.put("shortCardNo", shortCardNo);
            jsonObject.put("idCard", idCard);

            HttpJsonFactory.getRequestFactory(activity,
                    Urls.CHECK_FORGET_PWD,
                    jsonObject,
                    true,
                    true,
                    true,
                    new HttpJsonCallBackInterface() {
                        @Override
                        public void success(JSONObject response) {
                            callBack.callBack(response);
                        }

                        @Override
                        public void error(String desc) {
                            activity.showToast(desc);
                            callBack.callBack(null);
                        }

                        @Override
                        public void failed(String desc) {
                            activity.showToast(desc);
                            callBack.callBack(null);
                        }

                        @Override
                        public void complementRequest(boolean loadingSuccess) {
                        }
                    }).executeRequest(false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置密码
     *
     * @param activity         上下文
     * @param phone            手机号
     * @param verificationCode 验证码
     * @param password         新密码
     */
    public static void resetPWD(final BaseActivity activity, final String phone, final String verificationCode, final String password, final CallBackInterface<JSONObject> callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("verificationCode", verificationCode);
            // The new password is hashed here with YHMd5 and lowercased, the form that login's
            // javadoc describes for its password argument. So resetPWD expects plain text, while
            // login expects the hash.
            jsonObject.put("password", YHMd5.MD5(password).toLowerCase());

            HttpJsonFactory.getRequestFactory(activity,
                    Urls.CHANGE_FORGET_PWD,//密码
                    jsonObject,
                    true,
                    true,
                    true,
                    new HttpJsonCallBackInterface() {
                        @Override
                        public void success(JSONObject response) {
                            callBack.callBack(response);
                        }

                        @Override
                        public void error(String desc) {
                            activity.showToast(desc);
                            callBack.callBack(null);
                        }

                        @Override
                        public void failed(String desc) {
                            activity.showToast(desc);
                            callBack.callBack(null);
                        }

                        @Override
                        public void complementRequest(boolean loadingSuccess) {
                        }
                    }).executeRequest(false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码
     *
     * @param activity        上下文
     * @param newPassword     新密码
     * @param oldPassword     旧密码
     */
    public static void changePWD(final BaseActivity activity, final String newPassword, final String oldPassword, final CallBackInterface<JSONObject> callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A logged-in user is required. A null from getUser throws NullPointerException, which
            // the JSONException catch below does not handle.
            User user = UserManager.getInstance().getUser();
            jsonObject.put("webUserId", user.getWebUserId());
            jsonObject.put("password", YHMd5.MD5(newPassword).toLowerCase());
            // userName comes from the stored user's mobile number, not from an argument.
            jsonObject.put("userName", user.getTelMobile());
            // Both passwords are hashed the same way as in resetPWD and register, so callers pass
            // plain text for each.
            jsonObject.put("oldPassword", YHMd5.MD5(oldPassword).toLowerCase());//密码

            HttpJsonFactory.getRequestFactory(activity,
                    Urls.CHANGE_POST_URL,
                    jsonObject,
                    false,
                    true,
                    true,
                    new HttpJsonCallBackInterface() {
                        @Override
                        public void success(JSONObject response) {
                            callBack.callBack(response);
                        }

                        @Override
                        public void error(String desc) {
                            activity.showToast(desc);
                            callBack.callBack(null);
                        }

                        @Override
                        public void failed(String desc) {
                            activity.showToast(desc);
                            callBack.callBack(null);
                        }

                        @Override
                        public void complementRequest(boolean loadingSuccess) {

                        }
                    }).executeRequest(false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送注册短信验证码
     *
     * @param activity 上下文
     * @param phone    手机号
     */
    public static void getRegisterValidateCode(final BaseActivity activity, final String phone, final CallBackInterface<JSONObject> callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);

            // The registration code request has the same shape as the forgot-password code request
            // and differs only in its URL.
            HttpJsonFactory.getRequestFactory(activity,
                    Urls.REGISTER_VERIFY_POST_URL,
                    jsonObject,
                    true,
                    true,
                    true,
                    new HttpJsonCallBackInterface() {
                        @Override
                        public void success(JSONObject response) {
                            callBack.callBack(response);
                        }

                        @Override
                        public void error(String desc) {
                            activity.showToast(desc);
                            callBack.callBack(null);
                        }

                        @Override
                        public void failed(String desc) {
                            activity.showToast(desc);
                            callBack.callBack(null);
                        }

                        @Override
                        public void complementRequest(boolean loadingSuccess) {
                        }
                    }).executeRequest(false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     *
     * @param activity 上下文
     * @param phone    手机号
     * @param password 密码
     * @param validateCode 验证码
     */
    public static void register(final BaseActivity activity, final String phone, final String password, final String validateCode, final CallBackInterface<JSONObject> callBack) {
        // The phone number fills both username and telMobile. email is sent as an empty string
        // rather than left out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", phone);
            jsonObject.put("password", YHMd5.MD5(password).toLowerCase());//密码md5加密
            jsonObject.put("telMobile", phone);
            jsonObject.put("email", "");
            jsonObject.put("verificationCode", validateCode);

            HttpJsonFactory.getRequestFactory(activity,
                    Urls.REGISTER_POST_URL,
                    jsonObject,
                    true,
                    true,
                    true,
                    new HttpJsonCallBackInterface() {
                        @Override
                        public void success(JSONObject response) {
                            callBack.callBack(response);
                        }

                        @Override
                        public void error(String desc) {
                            activity.showToast(desc);
                            callBack.callBack(null);
                        }

                        @Override
                        public void failed(String desc) {
                            activity.showToast(desc);
                            callBack.callBack(null);
                        }

                        @Override
                        public void complementRequest(boolean loadingSuccess) {
                        }
                    }).executeRequest(false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 退出登录
     *
     * @param activity 上下文
     * @param phone    手机号
     */
    public static void logout(final BaseActivity activity, final String phone, final CallBackInterface<JSONObject> callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The phone is sent as both username and telMobile, as in register. Nothing here
            // touches UserManager, CardManager or SharedPreferences.
            jsonObject.put("username", phone);
            jsonObject.put("telMobile", phone);

            HttpJsonFactory.getRequestFactory(activity,
                    Urls.LOGOUT_POST_URL,
                    jsonObject,
                    false,
                    true,
                    true,
                    new HttpJsonCallBackInterface() {
                        @Override
                        public void success(JSONObject response) {
                            callBack.callBack(response);
                        }

                        @Override
                        public void error(String desc) {
                            // Failures are silent here, with no toast. The caller receives null
                            // for both error and failed.
                            callBack.callBack(null);
                        }

                        @Override
                        public void failed(String desc) {
                            callBack.callBack(null);
                        }

                        @Override
                        public void complementRequest(boolean loadingSuccess) {
                        }
                    }).executeRequest(false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
