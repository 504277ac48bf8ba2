/*
 * Holds the logged-in user's session in one lazily created, process-wide instance that loads
 * itself from SharedPreferences when first built. It keeps the login token, device token, User and
 * UserAuth. backUp writes the non-null fields as strings or Gson JSON, and recorvery reads each
 * entry back. backToken and backDeviceToken store their value at once, while the plain setters
 * change memory only until the next backUp.
 */
package com.fenbetor.palmhospital.prescent.manager;

import com.google.gson.Gson;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.bean.User;
import com.fenbetor.palmhospital.bean.UserAuth;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.config.SPKey;

/**
 * 用户管理类
 */
public class UserManager{

    /**
     * Volatile for the double-checked locking in getInstance; setInstance can also replace it.
     */
    private static volatile UserManager instance;

    /**
     * Starts as an empty string rather than null, so backUp writes a token entry even before
     * login.
     */
    private String token = "";//登录令牌
    private String deviceToken;//设备令牌

    private User user;//用户信息

    private UserAuth userAuth;

    private UserManager(){
        recorvery();
    }
    public static UserManager getInstance(){
        if(instance == null){
            synchronized(UserManager.class){
                if(instance == null){
                    instance = new UserManager();
                }
            }
        }

        return instance;
    }

    /**
     * 方法说明:保存缓存数据
     */
    public void backUp(){
        LoggorUtil.v("数据管理","用户数据备份");
        // Null fields are skipped, so their earlier stored values stay in place.
        if(this.token != null){
            SharedPreferencesUtil.add(SPKey.BACK_UP_TOKEN,this.token);
        }
        Gson gson = new Gson();
        if(user != null){
            SharedPreferencesUtil.add(SPKey.BACK_UP_USER,gson.toJson(this.user));
        }
        if(userAuth != null){
            SharedPreferencesUtil.add(SPKey.BACK_UP_AUTH,gson.toJson(this.userAuth));
        }
        if(deviceToken != null){
            SharedPreferencesUtil.add(SPKey.BACK_UP_DEVICE_TOKEN,this.deviceToken);
        }
    }


    /**
     * Every entry is optional: a missing key leaves that field at its current value.
     */
    public void recorvery(){
        LoggorUtil.v("数据管理","用户数据恢复");
        String temp = SharedPreferencesUtil.get(SPKey.BACK_UP_TOKEN);
        if(temp != null){
            // Only the key names are logged here, not the stored values.
            LoggorUtil.v("数据恢复", "BACK_UP_TOKEN");
            this.token = temp;
        }

        temp = SharedPreferencesUtil.get(SPKey.BACK_UP_DEVICE_TOKEN);
        if(temp != null){
            LoggorUtil.v("数据恢复", "BACK_UP_DEVICE_TOKEN");
            this.deviceToken = temp;
        }

        temp = SharedPreferencesUtil.get(SPKey.BACK_UP_USER);
        if(temp != null){
            LoggorUtil.v("数据恢复", "BACK_UP_USER");
            Gson gson = new Gson();
            this.user = gson.fromJson(temp,User.class);
        }

        temp = SharedPreferencesUtil.get(SPKey.BACK_UP_AUTH);
        if(temp != null){
            LoggorUtil.v("数据恢复", "BACK_UP_AUTH");
            Gson gson = new Gson();
            this.userAuth = gson.fromJson(temp, UserAuth.class);
        }
    }

    /**
     * Removes the token, auth and user from memory and storage, but the device token is kept in
     * both.
     */
    public void clearManager(){
        this.userAuth = null;
        this.user = null;
        this.token = null;
        SharedPreferencesUtil.delete(SPKey.BACK_UP_TOKEN);
        SharedPreferencesUtil.delete(SPKey.BACK_UP_AUTH);
        SharedPreferencesUtil.delete(SPKey.BACK_UP_USER);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Write-through: null deletes the stored token instead of writing it, so a later recorvery
     * does not restore an old one.
     */
    public void backToken(String token){
        this.token = token;

        if(token != null){
            SharedPreferencesUtil.add(SPKey.BACK_UP_TOKEN, token);
        }else{
            SharedPreferencesUtil.delete(SPKey.BACK_UP_TOKEN);
        }

    }

    /**
     * Same write-through rule as backToken, for the device token key.
     */
    public void backDeviceToken(String deviceToken){
        this.deviceToken = deviceToken;
        if(deviceToken != null){
            SharedPreferencesUtil.add(SPKey.BACK_UP_DEVICE_TOKEN, deviceToken);
        }else{
            SharedPreferencesUtil.delete(SPKey.BACK_UP_DEVICE_TOKEN);
        }
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }

    /**
     * Replaces the shared instance, so later getInstance calls return the given object; null makes
     * the next call build a fresh one from storage.
     */
    public static void setInstance(UserManager instance) {
        UserManager.instance = instance;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
