/*
 * Fetches hospital-level data. For the list, functions, ads and business configuration, it stores
 * the parsed result in HospitalManager and then reports only success or failure as a Boolean.
 * Switching hospital also reports just a Boolean, and hospital details pass the raw response
 * through. Every request except the hospital list uses a hospital id supplied by the caller, which
 * need not be the current hospital. A network error reaches ApiCallBack.error and produces no
 * callback, so Boolean callers must not assume one will arrive.
 */
package com.fenbetor.palmhospital.prescent.api;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.HospitalAd;
import com.fenbetor.palmhospital.bean.HospitalFunction;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.config.Urls;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 医院相关接口：医院列表、功能、广告、业务配置、切换医院、医院详情。
 * 列表、功能、广告与配置存入 HospitalManager，回调是否成功。
 */
public class HospitalApi {

    private HospitalApi() {
    }

    /**
     * 医院列表
     */
    public static void getHospitalList(final BaseActivity context, final CallBackInterface<Boolean> callBack) {
        // Sends an empty params object, because the list does not depend on a selected hospital
        // and can load before one is chosen.
        HttpJsonFactory.getRequestFactory(context, Urls.HOSPITAL_LIST_URL, new JSONObject(), true, false, true,
                new ApiCallBack(context, new CallBackInterface<JSONObject>() {
                    @Override
                    public void callBack(JSONObject json) {
                        // On failure the stored list is kept. A successful response always
                        // replaces it, with an empty list if entity is absent.
                        if (json != null) {
                            HospitalManager.getInstance().setHospitalList(ApiCallBack.entityList(json, Hospital.class));
                        }
                        callBack.callBack(json != null);
                    }
                })).executeRequest(false);
    }

    /**
     * 切换医院（已登录时），服务端记为常用医院
     */
    public static void changeHospital(final BaseActivity context, String hospitalId, String webUserId, final CallBackInterface<Boolean> callBack) {
        try {
            JSONObject params = new JSONObject();
            params.put("hospitalId", hospitalId);
            params.put("webUserId", webUserId);
            HttpJsonFactory.getRequestFactory(context, Urls.CHANGE_HOSPITAL_URL, params, false, true, true,
                    new ApiCallBack(context, new CallBackInterface<JSONObject>() {
                        @Override
                        public void callBack(JSONObject json) {
                            // The server's entity is ignored; only success is reported.
                            callBack.callBack(json != null);
                        }
                    })).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 医院的功能列表
     */
    public static void getHospitalFunctionByHospitalId(final BaseActivity context, String hospitalId, final CallBackInterface<Boolean> callBack) {
        HttpJsonFactory.getRequestFactory(context, Urls.HOSPITAL_FUNCTION_URL, hospitalParams(hospitalId), true, false, true,
                new ApiCallBack(context, new CallBackInterface<JSONObject>() {
                    @Override
                    public void callBack(JSONObject json) {
                        if (json != null) {
                            HospitalManager.getInstance().setHospitalFunctionList(ApiCallBack.entityList(json, HospitalFunction.class));
                        }
                        callBack.callBack(json != null);
                    }
                })).executeRequest(false);
    }

    /**
     * 医院的广告图
     */
    public static void getHospitalAdByHospitalId(final BaseActivity context, String hospitalId, boolean showDialog, final CallBackInterface<Boolean> callBack) {
        HttpJsonFactory.getRequestFactory(context, Urls.GET_HOSPITAL_IMAGELIST_URL, hospitalParams(hospitalId), true, showDialog, true,
                new ApiCallBack(context, new CallBackInterface<JSONObject>() {
                    @Override
                    public void callBack(JSONObject json) {
                        if (json != null) {
                            HospitalManager.getInstance().setAdList(ApiCallBack.entityList(json, HospitalAd.class));
                        }
                        callBack.callBack(json != null);
                    }
                })).executeRequest(false);
    }

    /**
     * 医院的业务配置 [{configCode, configValue}]，同登录结果中的 businessConfigList
     */
    public static void getHospitalConfigByHospitalId(final BaseActivity context, String hospitalId, final CallBackInterface<Boolean> callBack) {
        HttpJsonFactory.getRequestFactory(context, Urls.HOSPITAL_CONFIG_URL, hospitalParams(hospitalId), true, false, true,
                new ApiCallBack(context, new CallBackInterface<JSONObject>() {
                    @Override
                    public void callBack(JSONObject json) {
                        if (json != null) {
                            Map<String, Object> valueMap = new HashMap<String, Object>();
                            // Gson parses each entry into a generic Map, so configValue keeps
                            // whatever JSON type it had.
                            for (Map<?, ?> config : ApiCallBack.entityList(json, Map.class)) {
                                // Appending "" turns a missing configCode into the key "null". A
                                // repeated code keeps its last value: [{A,1},{A,2}] stores A→2.
                                valueMap.put(config.get("configCode") + "", config.get("configValue"));
                            }
                            // The whole map is replaced, so codes absent from this response are
                            // dropped.
                            HospitalManager.getInstance().setConfigMap(valueMap);
                        }
                        callBack.callBack(json != null);
                    }
                })).executeRequest(false);
    }

    /**
     * 医院详情
     */
    public static void getHospitalById(final BaseActivity context, String hospitalId, CallBackInterface<JSONObject> callBack) {
        // The raw response goes to the caller and nothing is cached.
        HttpJsonFactory.getRequestFactory(context, Urls.QUERY_HOSPITAL_POST_URL, hospitalParams(hospitalId), true, true, true,
                new ApiCallBack(context, callBack)).executeRequest(false);
    }

    /**
     * Built through the Map constructor, which, unlike put, declares no checked JSONException, so
     * callers need no try block.
     */
    private static JSONObject hospitalParams(String hospitalId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("hospitalId", hospitalId);
        return new JSONObject(params);
    }
}
