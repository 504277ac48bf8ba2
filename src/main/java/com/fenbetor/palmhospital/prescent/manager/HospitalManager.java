/*
 * Keeps the app's hospital data in one lazily created, process-wide instance that loads itself
 * from SharedPreferences when first built. It holds the full hospital list with an id-keyed map
 * for lookups, the selected hospital and its functions, ads and config, plus the ids of frequently
 * used hospitals. backUp writes all of these as Gson JSON under SPKey entries, and recorvery reads
 * each entry back through the setters. Getters return the live collections, so changes made by
 * callers show up in the next backUp.
 */
package com.fenbetor.palmhospital.prescent.manager;

import com.google.gson.Gson;
import com.fenbetor.common.utils.JsonObjectUtil;
import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.bean.HospitalAd;
import com.fenbetor.palmhospital.bean.HospitalFunction;
import com.fenbetor.palmhospital.common.LoggorUtil;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.config.SPKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院管理类
 *
 */
public class HospitalManager{
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built manager.
     */
    private static volatile HospitalManager instance = null;

    private Hospital currentHospital = null;//当前选择的医院
    private List<Hospital> hospitalList = new ArrayList<>(); //全部医院列表

    /**
     * Built by setHospitalList from hospitalList, keyed by hospitalId, and used by
     * findHospitalByHospitalId and getFrequentHospitalList.
     */
    private Map<String,Hospital>hospitalMap = new HashMap<>();

    private List<HospitalFunction> hospitalFunctionList = new ArrayList<>();//当前医院的功能列表
    private List<HospitalAd> adList = new ArrayList<>(); //当前医院广告列表
    private Map<String,Object>configMap = new HashMap<>();//当前医院配置项

    private List<String> frequentHospitalIdList = new ArrayList<>();//用户常去医院列表

    private HospitalManager(){
        // Runs on first getInstance, so state saved by an earlier backUp is in memory before any
        // caller sees the instance.
        recorvery();
    }

    public static HospitalManager getInstance(){
        if(instance == null){
            synchronized(HospitalManager.class){
                if(instance == null){
                    instance = new HospitalManager();

                }
            }
        }

        return instance;
    }

    /**
     * 方法说明:保存缓存数据
     */
    public void backUp(){
        LoggorUtil.v("数据管理","医院数据备份");
        Gson gson = new Gson();
        // With no current hospital nothing is written, so an earlier stored value stays and comes
        // back on the next recorvery.
        if(this.currentHospital != null){
            SharedPreferencesUtil.add(SPKey.BACK_UP_CURRENT_HOSPITAL,gson.toJson(this.currentHospital));
        }

        SharedPreferencesUtil.add(SPKey.BACK_UP_HOSPITAL_LIST,gson.toJson(this.hospitalList));
        SharedPreferencesUtil.add(SPKey.BACK_UP_HOSPITAL_FUNCTION_LIST,gson.toJson(this.hospitalFunctionList));
        SharedPreferencesUtil.add(SPKey.BACK_UP_HOSPITAL_AD_LIST,gson.toJson(this.adList));
        SharedPreferencesUtil.add(SPKey.BACK_UP_HOSPITAL_CONFIG,gson.toJson(this.configMap));
        SharedPreferencesUtil.add(SPKey.BACK_UP_FREQUENT_HOSPITAL_LIST, gson.toJson(this.frequentHospitalIdList));
    }


    /**
     * Each entry is restored on its own: a missing entry or a JSONException leaves that field as
     * it was and moves on to the next one.
     */
    public void recorvery(){
        LoggorUtil.v("数据管理","医院数据恢复");
        Gson gson = new Gson();
        String temp = SharedPreferencesUtil.get(SPKey.BACK_UP_CURRENT_HOSPITAL);
        if(temp != null){
            LoggorUtil.v("数据恢复", temp);
            this.currentHospital = gson.fromJson(temp, Hospital.class);
        }

        temp = SharedPreferencesUtil.get(SPKey.BACK_UP_HOSPITAL_LIST);
        if(temp != null){
            LoggorUtil.v("数据恢复", temp);
            try {
                JSONArray array = new JSONArray(temp);
                List<Hospital> list = new ArrayList<>();
                // Each array element is turned back into a string and parsed by Gson one at a time
                // into the target bean.
                for(int i =0;i<array.length();i++){
                    list.add(gson.fromJson(array.getJSONObject(i).toString(), Hospital.class));
                }
                // Goes through setHospitalList so hospitalMap is rebuilt along with the list.
                setHospitalList(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        temp = SharedPreferencesUtil.get(SPKey.BACK_UP_HOSPITAL_FUNCTION_LIST);
        if(temp != null){
            LoggorUtil.v("数据恢复", temp);
            try {
                JSONArray array = new JSONArray(temp);
                List<HospitalFunction> list = new ArrayList<>();
                for(int i =0;i<array.length();i++){
                    list.add(gson.fromJson(array.getJSONObject(i).toString(), HospitalFunction.class));
                }
                setHospitalFunctionList(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        temp = SharedPreferencesUtil.get(SPKey.BACK_UP_HOSPITAL_AD_LIST);
        if(temp != null){
            LoggorUtil.v("数据恢复", temp);
            try {
                JSONArray array = new JSONArray(temp);
                List<HospitalAd> list = new ArrayList<>();
                for(int i =0;i<array.length();i++){
                    list.add(gson.fromJson(array.getJSONObject(i).toString(), HospitalAd.class));
                }
                setAdList(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        temp = SharedPreferencesUtil.get(SPKey.BACK_UP_HOSPITAL_CONFIG);
        if(temp != null){
            LoggorUtil.v("数据恢复", temp);
            try {
                JSONObject jsonObject = new JSONObject(temp);
                Map<String,Object> map = new HashMap<String,Object>();
                // JsonObjectUtil fills the map from the JSON object, and the result replaces
                // configMap via setConfigMap.
                JsonObjectUtil.putJson2Map(jsonObject,map);
                setConfigMap(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        temp = SharedPreferencesUtil.get(SPKey.BACK_UP_FREQUENT_HOSPITAL_LIST);
        if(temp != null){
            LoggorUtil.v("数据恢复", temp);
            // Gson yields a raw List here, so each element is turned into a String by
            // concatenation; strings saved by backUp stay as they were.
            List listObj = gson.fromJson(temp, List.class);
            List<String>list = new ArrayList<>();
            for(int i = 0; i<listObj.size();i++){
                list.add(""+listObj.get(i) );
            }
            setFrequentHospitalIdList (list);
        }
    }


    /**
     * Only clears memory: the hospital list, its map and the frequent ids are kept, and no stored
     * entry is removed.
     */
    public void clearHospitalManager(){
        this.hospitalFunctionList.clear();
        this.currentHospital = null;
        this.adList.clear();
        this.configMap.clear();
    }

    /**
     * Unlike clearHospitalManager this keeps currentHospital but also deletes the stored function,
     * ad and config entries.
     */
    public void clearHospitalConfig(){
        this.hospitalFunctionList.clear();
        this.adList.clear();
        this.configMap.clear();
        SharedPreferencesUtil.delete(SPKey.BACK_UP_HOSPITAL_FUNCTION_LIST);
        SharedPreferencesUtil.delete(SPKey.BACK_UP_HOSPITAL_AD_LIST);
        SharedPreferencesUtil.delete(SPKey.BACK_UP_HOSPITAL_CONFIG);
    }

    /**
     * The list keeps every entry, but in the map a later hospital with the same id replaces an
     * earlier one; for example, two entries with id "A" leave two list items and one map value.
     */
    public void setHospitalList(List<Hospital> hospitals) {
        this.hospitalList.clear();
        this.hospitalMap.clear();
        this.hospitalList.addAll(hospitals);

        for(Hospital h:this.hospitalList){
            hospitalMap.put(h.getHospitalId(),h);
        }
    }

    public Hospital findHospitalByHospitalId(String hospitalId){
        // Returns null for a null id or for an id that is not in hospitalMap.
        if(hospitalId != null && hospitalMap.containsKey(hospitalId)){
            return hospitalMap.get(hospitalId);
        }

        return null;
    }


    public Hospital getCurrentHospital() {
        return currentHospital;
    }

    public void setCurrentHospital(Hospital currentHospital) {
        if(currentHospital != null){
            // The selected id is written at once under its own key, while the full object is
            // stored only by backUp; passing null clears the field but leaves the stored id.
            SharedPreferencesUtil.add(SPKey.SELECT_HOSPITAL_ID,currentHospital.getHospitalId());
        }
        this.currentHospital = currentHospital;
    }

    public void setHospitalFunctionList(List<HospitalFunction> list) {
        this.hospitalFunctionList.clear();
        this.hospitalFunctionList.addAll(list);
    }

    public List<Hospital> getHospitalList() {
        return hospitalList;
    }

    public List<HospitalFunction> getHospitalFunctionList() {
        return hospitalFunctionList;
    }

    public void setAdList(List<HospitalAd> adList) {
        this.adList.clear();
        this.adList.addAll(adList);
    }

    public List<HospitalAd> getAdList() {
        // When the list is empty a placeholder ad pointing at a bundled image is added to the
        // stored list itself, so it stays there and is included in later backups.
        if(this.adList.isEmpty()){
            HospitalAd hospitalAd = new HospitalAd();
            hospitalAd.setUrl("assets://image/home_default.png");
            adList.add(hospitalAd);
        }
        return adList;
    }

    public Map<String, Object> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, Object> configMap) {
        this.configMap.clear();
        this.configMap.putAll(configMap);
    }

    public void setFrequentHospitalIdList(List<String> frequentHospitalIdList) {
        this.frequentHospitalIdList.clear();
        this.frequentHospitalIdList.addAll(frequentHospitalIdList);
    }

    public List<String> getFrequentHospitalIdList() {
        // On a match the stored list is overwritten with the three ids below on every call,
        // whatever setFrequentHospitalIdList set.
        if(GloableConfig.AppVersionCode == 340){//该版本使用固定的常去医院列表
            frequentHospitalIdList.clear();
            frequentHospitalIdList.add("520321");
            frequentHospitalIdList.add("520322");
            frequentHospitalIdList.add("520323");
        }
        return frequentHospitalIdList;
    }

    /**获取常用医院列表*/
    public List<Hospital> getFrequentHospitalList(){
        // Called for its side effect of applying the fixed id list before the loop reads the
        // field.
        getFrequentHospitalIdList();
        List<Hospital> list = new ArrayList<>();

        // Result follows the order of the id list; ids with no matching hospital in hospitalMap
        // are skipped.
        for(String hospitalId:this.frequentHospitalIdList){
            Hospital hospital = hospitalMap.get(hospitalId);
            if(hospital != null){
                list.add(hospital);
            }
        }

        return list;
    }

    public Map<String, Hospital> getHospitalMap() {
        return hospitalMap;
    }

    public void setHospitalMap(Map<String, Hospital> hospitalMap) {
        // Replaces the map reference itself, so it is no longer rebuilt from hospitalList until
        // the next setHospitalList.
        this.hospitalMap = hospitalMap;
    }
}
