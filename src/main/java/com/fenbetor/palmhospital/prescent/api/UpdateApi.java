/*
 * Asks the update service for the newest version of this Android package, then decides whether to
 * stay silent, offer an optional update or require one. check posts the platform and package name,
 * parses the response's "entity" object into AppVersion with Gson, and compares its versionCode
 * with GloableConfig.AppVersionCode. Shared preferences hold a last-check time and an ignore time
 * that can hold back the optional prompt. The caller's callback gets true whenever the app may
 * carry on, including on network error or failure.
 */
package com.fenbetor.palmhospital.prescent.api;

import android.view.View;

import com.google.gson.Gson;
import com.fenbetor.common.component.AppAlertDialog;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.HttpJsonCallBackInterface;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.bean.AppVersion;
import com.fenbetor.palmhospital.common.ApkDownLoad;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新
 */
public class UpdateApi {

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * the static check.
     */
    private UpdateApi() {
        super();
    }

    /**
     * showToast is passed on to HttpJsonFactory; force makes an up-to-date result toast a message
     * and makes the optional prompt ignore any stored ignore time.
     */
    public static void check(final BaseActivity context, final CallBackInterface<Boolean> callBack, boolean showToast, final boolean force) {
        JSONObject params = new JSONObject();
        try {

            params.put("platform", "android");
            params.put("packageName", context.getPackageName());

            HttpJsonFactory.getRequestFactory(context, GloableConfig.UPDATE_APP, params, true, showToast, true, new HttpJsonCallBackInterface() {
                @Override
                public void complementRequest(boolean finish) {

                }
                @Override
                public void success(JSONObject result) {
                    Gson gson = new Gson();
                    try {
                        // A missing or non-object "entity" throws JSONException, which is only
                        // printed by the catch below.
                        AppVersion appVersion = gson.fromJson(result.getJSONObject("entity").toString(), AppVersion.class);
                        // Equal or lower server codes count as current: with server 12 and local
                        // 12 this branch runs, while server 13 falls through to the update
                        // branches.
                        if (appVersion.getVersionCode() <= GloableConfig.AppVersionCode) {
                            if (force) {
                                context.showToast("已经是最新版本了");
                            }
                            // Stores the formatted result of dateBeforeNumberMinute(now, 120)
                            // under LAST_UPDATE_TIME before letting the caller continue.
                            SharedPreferencesUtil.add(SPKey.LAST_UPDATE_TIME,
                                    DateUtil.formatData(DateUtil.dateBeforeNumberMinute(new Date(), 120)));
                            callBack.callBack(true);
                        } else if (!"true".equals(appVersion.getForceUpdate())) {
                            // This branch is reached when forceUpdate is anything but the exact
                            // string "true", including null or "TRUE".
                            String temp = SharedPreferencesUtil.get(SPKey.IGNORE_UPDATE);
                            // A stored ignore time is consulted only when force is false, so a
                            // forced check always reaches the dialog.
                            if (temp != null && !force) {
                                try {
                                    Date tempDate = DateUtil.dateFormat(temp, "yyyy-MM-dd HH:mm:ss");
                                    Date thisDay = new Date();
                                    // The ignore time is parsed as yyyy-MM-dd HH:mm:ss and passed
                                    // through dateBeforeNumberMinute with 120; while now is before
                                    // that result, the prompt is skipped and the caller continues.
                                    if (thisDay.before(DateUtil.dateBeforeNumberMinute(tempDate, 120))) {
                                        callBack.callBack(true);
                                    } else {
                                        ApkDownLoad.showAppUpdateMessage(appVersion, context, new CallBackInterface<String>() {

                                            @Override
                                            public void callBack(String entity) {
                                                // Whatever the dialog reports for an optional
                                                // update, the caller is told it may continue.
                                                callBack.callBack(true);
                                            }
                                        });
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ApkDownLoad.showAppUpdateMessage(appVersion, context, new CallBackInterface<String>() {

                                    @Override
                                    public void callBack(String entity) {
                                        callBack.callBack(true);
                                    }
                                });
                            }
                        } else {
                            // For a required update the stored ignore time is removed before the
                            // dialog is shown.
                            SharedPreferencesUtil.delete(SPKey.IGNORE_UPDATE);
                            ApkDownLoad.showAppUpdateMessage(appVersion, context, new CallBackInterface<String>() {

                                @Override
                                public void callBack(String entity) {
                                    // A null entity from the update dialog is treated as failure:
                                    // confirming the single-button alert dismisses it and calls
                                    // System.exit(0), which ends the process.
                                    if (entity == null) {
                                        final AppAlertDialog dialog = new AppAlertDialog(context, "检查更新与服务器通讯失败，可稍后再试");
                                        dialog.oneButton("确定", new CallBackInterface<View>() {

                                            @Override
                                            public void callBack(View view) {
                                                dialog.dismiss();
                                                System.exit(0);
                                            }
                                        });
                                    } else {
                                        callBack.callBack(true);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String errorMsg) {
                    // Both error and failed answer true, so the caller goes on even when the
                    // update service cannot be reached.
                    callBack.callBack(true);
                }

                @Override
                public void failed(String errorMsg) {
                    callBack.callBack(true);

                }
            }).executeRequest(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
