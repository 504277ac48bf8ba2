/*
 * Prepares the login request: the password reaches UserApi.login as the lowercased result of
 * YHMd5.MD5, never as typed. Every other argument and the callback pass through unchanged.
 */
package com.fenbetor.palmhospital.prescent.operator;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.lyhmobile.util.YHMd5;
import com.fenbetor.palmhospital.prescent.api.UserApi;
import com.fenbetor.palmhospital.view.base.BaseActivity;

/**
 * 登录页面的操作
 */
public class LoginPageOperator {

    private LoginPageOperator() {
    }

    /**
     * 登录，即 UserApi.login（密码在此 md5 加密）：保存用户、token、功能、配置与卡片，回调是否成功
     */
    public static void login(BaseActivity activity, String phone, String password, String hospitalId, boolean loadingCover, CallBackInterface<Boolean> callBack) {
        UserApi.login(activity, phone, YHMd5.MD5(password).toLowerCase(), hospitalId, loadingCover, callBack);
    }
}
