/*
 * Wraps UserApi account calls (validation codes, ID card checks, registration, and password reset
 * or change) and reduces each JSON response to what the page needs. Most methods report a Boolean
 * that is true whenever any response object arrives. CheckValidateCodeAndIdcard extracts a vCode
 * string, and getValidateIdCardLastNumber passes the raw JSONObject through. Only resetPWD changes
 * shared state: after a response with an entity, it updates and backs up the cached user in
 * UserManager.
 */
package com.fenbetor.palmhospital.prescent.operator;

import com.umeng.analytics.MobclickAgent;
import com.lyhmobile.util.YHMd5;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.prescent.api.UserApi;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.json.JSONObject;

public class UserPageOperator {


    public static void getForgetPWDValidateCode(final BaseActivity activity, String phone, final CallBackInterface<Boolean> callBackInterface) {
        UserApi.getForgetPWDValidateCode(activity, phone, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject object) {
                // The result is true for any non-null response. The entity is not checked, so the
                // caller learns only that a response came back.
                callBackInterface.callBack(object != null);
            }
        });
    }


    public static void getValidateIdCardLastNumber(final BaseActivity activity, String phone, final CallBackInterface<JSONObject> callBackInterface) {
        // The caller's callback goes straight to UserApi, so it receives the unparsed response,
        // including a null one.
        UserApi.getValidateIdCardLastNumber(activity, phone, callBackInterface);
    }

    public static void CheckValidateCodeAndIdcard(final BaseActivity activity, String phone, String type, String verificationCode, String shortCardNo, String cardNo, final CallBackInterface<String> callBackInterface) {
        UserApi.CheckValidateCodeAndIdcard(activity, phone, type, verificationCode, shortCardNo, cardNo, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject object) {
                // vCode is the same kind of string that resetPWD and register take. It stays null
                // when the response has no "entity" key, and it becomes "" when the entity has no
                // vCode.
                String vCode = null;
                if (object != null && object.has("entity")) {
                    vCode = object.optJSONObject("entity").optString("vCode");
                }
                callBackInterface.callBack(vCode);
            }
        });
    }

    public static void resetPWD(final BaseActivity activity, String phone, String vCode, final String password, final CallBackInterface<Boolean> callBackInterface) {
        UserApi.resetPWD(activity, phone, vCode, password, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject object) {
                if (object != null && object.has("entity")) {
                    // These steps run only when the response has an entity. They record the Umeng
                    // "EditPassword" event and set the new password's md5 on the cached user. Then
                    // backUp runs after setPassword, and it runs even when there is no cached
                    // user.
                    MobclickAgent.onEvent(activity, "EditPassword");
                    if (UserManager.getInstance().getUser() != null) {
                        UserManager.getInstance().getUser().setPassword(YHMd5.MD5(password).toLowerCase());
                    }
                    UserManager.getInstance().backUp();
                }
                // The result is true for any non-null response. A response without an entity
                // therefore still reports success, even though the cached user was not updated
                // above.
                callBackInterface.callBack(object != null);
            }
        });

    }

    public static void getRegisterValidateCode(final BaseActivity activity, String phone, final CallBackInterface<Boolean> callBackInterface) {
        UserApi.getRegisterValidateCode(activity, phone, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject object) {
                // Only a non-null response counts as success; the response content is not
                // inspected.
                callBackInterface.callBack(object != null);
            }
        });
    }

    public static void register(final BaseActivity activity, final String phone, final String password, String vCode, final CallBackInterface<Boolean> callBackInterface) {
        UserApi.register(activity, phone, password, vCode, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject object) {
                // phone and password are sent to UserApi but not stored here; only whether a
                // response arrived is reported.
                callBackInterface.callBack(object != null);
            }
        });
    }

    public static void changePWD(BaseActivity activity, String password, String oldPassword, final CallBackInterface<Boolean> callBackInterface) {
        UserApi.changePWD(activity, password, oldPassword, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject object) {
                // Unlike resetPWD, this does not update the cached password or back up the user,
                // and it sends no analytics event.
                callBackInterface.callBack(object != null);
            }
        });
    }


}
