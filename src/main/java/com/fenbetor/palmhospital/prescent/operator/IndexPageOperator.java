/*
 * Drives app start-up and hospital switching as a chain of asynchronous calls, where each step
 * continues from the previous step's callback. getHospitalList leads to dealHospital, which picks
 * the current hospital and calls autoLoginOrLoadHospitalInfo. That method either logs in with
 * saved credentials or runs getFunction, getAd and getConfig in turn. changeHospital rejoins the
 * same chain after setting and saving the new hospital. State is shared through the
 * HospitalManager and UserManager singletons and the saved SELECT_HOSPITAL_ID, USER_NAME and
 * USER_PWD preference keys. A failed step usually shows the busy view and reports false, while a
 * missing hospital list or hospital ends the process after a dialog.
 */
package com.fenbetor.palmhospital.prescent.operator;

import android.view.View;

import com.google.gson.Gson;
import com.fenbetor.common.component.AppAlertDialog;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.common.utils.ToastUtil;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.config.SPKey;
import com.fenbetor.palmhospital.prescent.api.HospitalApi;
import com.fenbetor.palmhospital.prescent.api.UserApi;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.activies.init.HospitalChoiceActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.Map;

import org.json.JSONObject;

public class IndexPageOperator {



    /**
     * Only static methods are used, so no instances are made.
     */
    private IndexPageOperator(){}

    /**
     * 获取医院列表
     */
    public static void getHospitalList(
            final BaseActivity activity,
            final CallBackInterface<Boolean> callBack
    ){

        activity.cancleAllCancle();

        HospitalApi.getHospitalList(activity, new CallBackInterface<Boolean>() {
            @Override
            public void callBack(Boolean success) {
                // On success dealHospital reads the list from HospitalManager. On failure the
                // caller's callBack is not called, because the dialog's single button ends the
                // process with System.exit(0).
                if (success){
                    dealHospital(activity, callBack);
                }else {
                    activity.hideLoadDialog();
                    final AppAlertDialog dialog = new AppAlertDialog(activity,"医院列表为空，请稍后在启动");
                    dialog.oneButton("确定", new CallBackInterface<View>() {
                        @Override
                        public void callBack(View view) {
                            dialog.dismiss();
                            System.exit(0);
                        }
                    });
                }
            }
        });
    }

    //检查HospitalList是否为空，是否需要自动登录
    public static void dealHospital(
            final BaseActivity activity,
            final CallBackInterface<Boolean> callBack
    ){

        // Three branches finish without calling callBack. The empty-list dialog and the
        // unknown-hospital dialog end the process, and the chooser redirect finishes this
        // activity.
        if (HospitalManager.getInstance().getHospitalList().isEmpty()) {
            activity.hideLoadDialog();
            final AppAlertDialog dialog = new AppAlertDialog(activity,"医院列表为空，请稍后在启动");
            dialog.oneButton("确定", new CallBackInterface<View>() {
                @Override
                public void callBack(View view) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
        }else {

            // A single-hospital build always uses the fixed GloableConfig.HOSPITALId; otherwise
            // the id saved under SPKey.SELECT_HOSPITAL_ID is looked up.
            if (GloableConfig.isSingleHospital) {
                Hospital hospital = HospitalManager.getInstance().findHospitalByHospitalId(GloableConfig.HOSPITALId);
                if (hospital != null){
                    HospitalManager.getInstance().setCurrentHospital(hospital);
                    autoLoginOrLoadHospitalInfo(activity, callBack);
                }else {
                    activity.hideLoadDialog();
                    final AppAlertDialog dialog = new AppAlertDialog(activity,"当前版本应用找不到这个医院");
                    dialog.oneButton("确定", new CallBackInterface<View>() {
                        @Override
                        public void callBack(View view) {
                            dialog.dismiss();
                            System.exit(0);
                        }
                    });
                }
            } else {
                String hospitalId = SharedPreferencesUtil.get(SPKey.SELECT_HOSPITAL_ID);
                Hospital hospital = HospitalManager.getInstance().findHospitalByHospitalId(hospitalId);
                if (hospital != null){
                    HospitalManager.getInstance().setCurrentHospital(hospital);
                    autoLoginOrLoadHospitalInfo(activity, callBack);
                }else {
                    // The saved id matches no hospital in the list, so it is deleted before the
                    // user is sent to HospitalChoiceActivity to pick again.
                    SharedPreferencesUtil.delete(SPKey.SELECT_HOSPITAL_ID);
                    IntentUtil.startActivityWithFinish(activity, HospitalChoiceActivity.class, null);
                }
            }

        }
    }

    /**
     * 自动登录,如果用户信息为空则读取当前医院信息
     */
    public static void autoLoginOrLoadHospitalInfo(
            final BaseActivity activity,
            final CallBackInterface<Boolean> callBack
    ) {
        // Requires HospitalManager to hold a current hospital, since both branches read its id. A
        // login is tried only when the saved username and password are both non-empty.
        String username = SharedPreferencesUtil.get(SPKey.USER_NAME);
        String password = SharedPreferencesUtil.get(SPKey.USER_PWD);

        if (CharacterUtil.isNullOrEmpty(username) || CharacterUtil.isNullOrEmpty(password)) {
            // Without saved credentials, the hospital's function, ad and config data are loaded
            // without a dialog of their own; the load dialog is hidden on either result.
            getFunction(activity, HospitalManager.getInstance().getCurrentHospital().getHospitalId(), false, new CallBackInterface<Boolean>() {
                @Override
                public void callBack(Boolean aBoolean) {
                    activity.hideLoadDialog();
                    if (aBoolean) {
                        callBack.callBack(true);
                    } else {
                        activity.hideLoadDialog();
                        activity.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
                        callBack.callBack(false);
                    }
                }
            });

        } else {
            // The hospital and card config held by the managers are cleared before the login
            // request. The login result is passed straight to callBack, with the busy view shown
            // on failure.
            HospitalManager.getInstance().clearHospitalConfig();
            CardManager.getInstance().clearHospitalConfig();
            UserApi.login(activity, username, password, HospitalManager.getInstance().getCurrentHospital().getHospitalId(), false, new CallBackInterface<Boolean>() {
                @Override
                public void callBack(Boolean aBoolean) {
                    if (aBoolean) {

                        callBack.callBack(aBoolean);
                    } else {
                        activity.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
                        callBack.callBack(false);
                    }
                }
            });
        }
    }

    /**
     * 切换医院
     */
    public static void changeHospital(
            final BaseActivity activity,
            final String hospitalId,
            final CallBackInterface<Boolean> callBack
    ){
        //取消所有的请求
        activity.cancleAllCancle();

        //根据ID获取Hospital
        final Hospital selectHospital = HospitalManager.getInstance().findHospitalByHospitalId(hospitalId);

        // For an unknown id, a single-hospital build shows a toast and exits. A multi-hospital
        // build deletes the saved id only if it is this same id, opens the hospital chooser, and
        // then reports false.
        if (selectHospital == null){
            //如果为空则判断是单院版还是多院版
            if (GloableConfig.isSingleHospital) {
                //如果是单院版退出并提示
                ToastUtil.showToast(activity, "这家医院不存在");
                System.exit(0);
            } else {
                //如果是多院版则重定向到选择医院页面
                if (hospitalId.equals(SharedPreferencesUtil.get(SPKey.SELECT_HOSPITAL_ID))) {
                    SharedPreferencesUtil.delete(SPKey.SELECT_HOSPITAL_ID);
                }
                IntentUtil.startActivityWithFinish(activity, HospitalChoiceActivity.class, null);
            }
            callBack.callBack(false);
        }else{
            // The new hospital becomes current and its id is saved, so a later dealHospital in a
            // multi-hospital build selects it.
            HospitalManager.getInstance().setCurrentHospital(selectHospital);
            SharedPreferencesUtil.add(SPKey.SELECT_HOSPITAL_ID, HospitalManager.getInstance().getCurrentHospital().getHospitalId());

            //判断是否需要切换用户
            if (UserManager.getInstance().getUser() != null){
                //切换用户
                HospitalApi.changeHospital(activity, hospitalId, UserManager.getInstance().getUser().getWebUserId(), new CallBackInterface<Boolean>() {
                    @Override
                    public void callBack(Boolean success) {
                        // With a logged-in user, the server-side switch runs first using the
                        // user's webUserId, and only its success leads on to the reload.
                        if(success){
                            autoLoginOrLoadHospitalInfo(activity, callBack);
                        }else{
                            activity.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
                            callBack.callBack(false);
                        }
                    }
                });
            }else{
                //加载其他信息
                autoLoginOrLoadHospitalInfo(activity, callBack);
            }
        }
    }


    /**
     * First step of the load chain for the given hospital. showDialog lets a caller open the load
     * dialog here; autoLoginOrLoadHospitalInfo passes false.
     */
    public static void getFunction(
            final BaseActivity activity,
            final String hospitalId,
            boolean showDialog,
            final CallBackInterface<Boolean> callBack
    ){
        if (showDialog){
            activity.showLoadDialog();
        }
        HospitalApi.getHospitalFunctionByHospitalId(activity, hospitalId, new CallBackInterface<Boolean>() {
            @Override
            public void callBack(Boolean success) {
                if (success){
                    // Success moves on to getAd; a failure at any step of this chain shows the
                    // busy view and reports false.
                    getAd(activity, hospitalId, callBack);
                }else {
                    activity.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
                    callBack.callBack(false);
                }
            }
        });
    }


    public static void getAd(
            final BaseActivity activity,
            final String hospitalId,
            final CallBackInterface<Boolean> callBack

    ){
        HospitalApi.getHospitalAdByHospitalId(activity, hospitalId, false, new CallBackInterface<Boolean>() {
            @Override
            public void callBack(Boolean success) {
                if (success){
                    // Config is fetched only when no user is logged in; with a user, the chain
                    // ends here with true. In both successful endings callBack runs before the
                    // load dialog is hidden.
                    if(UserManager.getInstance().getUser() == null) {
                        getConfig(activity, hospitalId, callBack);
                    } else {
                        callBack.callBack(true);
                        activity.hideLoadDialog();
                    }
                }else {
                    activity.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
                    callBack.callBack(false);
                }
            }
        });
    }

    public static void getConfig(
            final BaseActivity activity,
            String hospitalId,
            final CallBackInterface<Boolean> callBack

    ){
        HospitalApi.getHospitalConfigByHospitalId(activity, hospitalId, new CallBackInterface<Boolean>() {
            @Override
            public void callBack(Boolean success) {
                if (success){
                    //备份Hospital配置信息
                    HospitalManager.getInstance().backUp();
                    callBack.callBack(true);
                    activity.hideLoadDialog();
                }else {
                    activity.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
                    callBack.callBack(false);
                }
            }
        });
    }

    /**
     * Resolves a hospital id into a Hospital bean, or into null.
     */
    public static void getHospitalById(
            final BaseActivity activity,
            String hospitalId,
            final CallBackInterface<Hospital> callBack
    ){
        HospitalApi.getHospitalById(activity, hospitalId, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject jsonObject) {
                Hospital hospital = null;
                if (jsonObject != null && jsonObject.has("entity")){
                    Gson gson = new Gson();
                    try {
                        // The entity is first read as a plain Map only to test for emptiness, so
                        // an empty {} gives null instead of a Hospital with default fields. Any
                        // exception, such as an entity that is not an object, also leaves null.
                        Map map = gson.fromJson(jsonObject.getJSONObject("entity").toString(), Map.class);
                        if (!map.isEmpty()){
                            hospital = gson.fromJson(jsonObject.getJSONObject("entity").toString(), Hospital.class);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Called in every case, with null when nothing usable came back.
                callBack.callBack(hospital);
            }
        });
    }

}
