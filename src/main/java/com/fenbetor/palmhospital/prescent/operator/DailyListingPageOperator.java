/*
 * Turns the JSON replies of DailyListingApi into beans and hands them to the caller's callback.
 * Two half-year methods group the "entity" array by charge date. getHalfYearRecord merges all
 * entries of one date into a single DailyListing with one shared head list. getHalfYearRecordSM
 * keeps a list of DailyListingSM per date, splitting hospitalized entries into one bean per item
 * and collapsing any other entry into one bean. The four detail methods return the API's
 * RequestFactory and parse "entity" into a flat list, and all six callbacks receive an empty map
 * or list when the reply is null or has no "entity".
 */
package com.fenbetor.palmhospital.prescent.operator;

import com.google.gson.Gson;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.utils.DateUtil;
import com.fenbetor.palmhospital.bean.DailyListing;
import com.fenbetor.palmhospital.bean.DailyListingMenZhen;
import com.fenbetor.palmhospital.bean.DailyListingSM;
import com.fenbetor.palmhospital.bean.DailyListingSMMenZhen;
import com.fenbetor.palmhospital.bean.DailyListingZhuYuan;
import com.fenbetor.palmhospital.interfaces.RequestFactory;
import com.fenbetor.palmhospital.prescent.api.DailyListingApi;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyListingPageOperator {

    /**
     * Builds a map from the display date (yyyy.MM.dd) to a DailyListing whose daylist holds the
     * DailyListingHead objects of every entry for that date. It makes two passes over the same
     * array: the first creates an empty DailyListing per distinct date, and the second appends
     * each entry's "daylist" items to it. So an outpatient and an inpatient entry on one date end
     * up in the same bean.
     */
    public static void getHalfYearRecord(
            final BaseActivity activity,
            String outpatientOrhospital,
            final CallBackInterface<Map<String, DailyListing>> callBack
    ){
        DailyListingApi.getHalfYearRecord(activity, outpatientOrhospital, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject jsonObject) {
                // Keys are the converted date strings built below, so callers look listings up by
                // the yyyy.MM.dd form.
                Map<String, DailyListing> map = new HashMap<>();
                Gson gson = new Gson();


                if (jsonObject != null && jsonObject.has("entity")){
                    JSONArray array = jsonObject.optJSONArray("entity");
                    for(int i=0; i<array.length(); i++) {
                        // Pass one: the key is chargeDate run through DateUtil.dateNoFormat and
                        // then re-patterned from yyyyMMdd to yyyy.MM.dd. A second entry with the
                        // same date replaces the first bean here, which loses nothing because both
                        // beans are still empty.
                        String chargeDate = array.optJSONObject(i).optString("chargeDate");
                        DailyListing dailyListing =  new DailyListing();
                        dailyListing.setChargeDate(chargeDate);
                        try {
                            map.put(DateUtil.dateFormat2Format(DateUtil.dateNoFormat(dailyListing.getChargeDate()), "yyyyMMdd", "yyyy.MM.dd"), dailyListing);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Pass two must come after pass one so that each parsable date already has its
                    // bean; the key is recomputed with the same conversion calls to find it.
                    for(int i=0; i<array.length(); i++){
                        List<DailyListing.DailyListingHead> daylist;
                        try {
                            DailyListing dailyListing =  map.get(DateUtil.dateFormat2Format(DateUtil.dateNoFormat(array.optJSONObject(i).optString("chargeDate")), "yyyyMMdd", "yyyy.MM.dd"));
                            JSONArray dayListArray = array.optJSONObject(i).optJSONArray("daylist");
                        // entries of the same day (outpatient and inpatient) share its list
                        daylist = dailyListing.getDaylist() != null ? dailyListing.getDaylist() : new ArrayList<DailyListing.DailyListingHead>();
                        for(int j=0; j<dayListArray.length(); j++) {
                            // Each head is parsed by Gson and also keeps the item's raw JSON text
                            // through setOriginJson, so the full item travels with the bean.
                            DailyListing.DailyListingHead head = gson.fromJson(dayListArray.optJSONObject(j).toString(), DailyListing.DailyListingHead.class);
                            head.setOriginJson(dayListArray.optJSONObject(j).toString());
                            daylist.add(head);
                        }

                            // Setting the list back matters for the first entry of a date, where
                            // the list was newly created; for later entries it stores the same
                            // list again.
                            dailyListing.setDaylist(daylist);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }
                // Called even when nothing was parsed, with an empty map.
                callBack.callBack(map);
            }
        });
    }


    /**
     * Builds a map from display date to a list of DailyListingSM in a single pass. An entry whose
     * "type" is "hospitalized" yields one bean per "daylist" item. Any other entry yields one bean
     * built from the entry itself, with the numbers of its items merged into it.
     */
    public static void getHalfYearRecordSM(
            final BaseActivity activity,
            String outpatientOrhospital,
            final CallBackInterface<Map<String, List<DailyListingSM>>> callBack
    ){
        DailyListingApi.getHalfYearRecord(activity, outpatientOrhospital, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject jsonObject) {

                Map<String, List<DailyListingSM>> map = new HashMap<>();
                Gson gson = new Gson();
                if (jsonObject != null && jsonObject.has("entity")){
                    JSONArray array = jsonObject.optJSONArray("entity");
                    for(int i=0; i<array.length(); i++) {
                        try {

                            // Same date key as getHalfYearRecord; the list for a date is created
                            // the first time the date appears, and later entries of that date add
                            // to it.
                            String date = DateUtil.dateFormat2Format(DateUtil.dateNoFormat(array.optJSONObject(i).optString("chargeDate")), "yyyyMMdd", "yyyy.MM.dd");
                            if(!map.containsKey(date)){
                                map.put(date, new ArrayList<DailyListingSM>());
                            }


                            // getJSONObject throws JSONException for a non-object element, and the
                            // catch below then skips the rest of that entry; its date list may
                            // already exist and stay empty.
                            JSONArray daylistArray = array.getJSONObject(i).optJSONArray("daylist");

                            // optString returns "" for a missing type, so such an entry takes the
                            // non-hospitalized branch.
                            boolean hospitalized=array.optJSONObject(i).optString("type").equals("hospitalized");

                            if(hospitalized){
                                for(int j=0; j<daylistArray.length(); j++) {

                                    JSONObject daylistObj= daylistArray.optJSONObject(j);

                                    DailyListingSM dailyListingSM=gson.fromJson(daylistObj.toString(),DailyListingSM.class);
                                    // Hospitalized beans are parsed from the item rather than from
                                    // the entry, so the formatted date and the parent entry's type
                                    // are set on them explicitly.
                                    dailyListingSM.setChargeDate(date);
                                    dailyListingSM.setType(array.optJSONObject(i).optString("type"));
                                    dailyListingSM.setOriginJson(daylistArray.optJSONObject(j).toString());
                                    map.get(date).add(dailyListingSM);
                                }
                            }else{
                                // Unlike the hospitalized branch, chargeDate is left as Gson read
                                // it from the entry. The bean is added before its fields are
                                // filled; the list holds the same object, so the changes below
                                // still show in the map.
                                DailyListingSM dailyListingSM=gson.fromJson(array.optJSONObject(i).toString(),DailyListingSM.class);
                                map.get(date).add(dailyListingSM);
                                for(int j=0; j<daylistArray.length(); j++){
                                    JSONObject daylistObj= daylistArray.optJSONObject(j);

                                    // jssjh and chargeSerialNo are joined with commas across the
                                    // items, e.g. items with jssjh "a" and then "b" give "a,b".
                                    // With no items, the values Gson parsed from the entry remain.
                                    if(j>0){
                                        dailyListingSM.setJssjh(dailyListingSM.getJssjh()+","+daylistObj.optString("jssjh"));
                                        dailyListingSM.setChargeSerialNo(dailyListingSM.getChargeSerialNo()+","+daylistObj.optString("chargeSerialNo"));
                                    }else{
                                        dailyListingSM.setJssjh(daylistObj.optString("jssjh"));
                                        dailyListingSM.setChargeSerialNo(daylistObj.optString("chargeSerialNo"));
                                    }
                                    // Overwritten for each item, so the last item's type wins;
                                    // with an empty daylist the entry's own type remains.
                                    dailyListingSM.setType(daylistObj.optString("type"));
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    }
                }
                callBack.callBack(map);

            }
        });
    }



    /**
     * Fetches detail rows for one DailyListingHead and returns the RequestFactory that
     * DailyListingApi.getMenZhenRecord gives back.
     */
    public static RequestFactory getMenZhenRecord(
            BaseActivity activity ,
            DailyListing.DailyListingHead dailyListingHead,
            final CallBackInterface<List<DailyListingMenZhen>> callBack
    ){
        return DailyListingApi.getMenZhenRecord(activity, dailyListingHead, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject jsonObject) {

                Gson gson = new Gson();
                List<DailyListingMenZhen> list = new ArrayList<>();
                if (jsonObject != null && jsonObject.has("entity")) {
                    JSONArray array = jsonObject.optJSONArray("entity");
                    // The try sits inside the loop, so an element that is not a JSON object is
                    // skipped alone and parsing goes on with the next index.
                    for(int i=0; i<array.length(); i++){
                        try {
                            list.add(gson.fromJson(array.getJSONObject(i).toString(), DailyListingMenZhen.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Called with an empty list when the reply is null or has no "entity".
                callBack.callBack(list);

            }
        });
    }


    /**
     * Same parsing as getMenZhenRecord, but the request is built from a DailyListingSM and the
     * rows become DailyListingSMMenZhen.
     */
    public static RequestFactory getMenZhenSMRecord(
            BaseActivity activity ,
            DailyListingSM dailyListingSM,
            final CallBackInterface<List<DailyListingSMMenZhen>> callBack
    ){
        return DailyListingApi.getMenZhenSMRecord(activity, dailyListingSM, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject jsonObject) {

                Gson gson = new Gson();
                List<DailyListingSMMenZhen> list = new ArrayList<>();
                if (jsonObject != null && jsonObject.has("entity")) {
                    JSONArray array = jsonObject.optJSONArray("entity");
                    for(int i=0; i<array.length(); i++){
                        try {
                            list.add(gson.fromJson(array.getJSONObject(i).toString(), DailyListingSMMenZhen.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                callBack.callBack(list);

            }
        });
    }

    /**
     * Same pattern for DailyListingZhuYuan rows of one DailyListingHead.
     */
    public static RequestFactory getZhuYuanRecord(
            BaseActivity activity ,
            DailyListing.DailyListingHead dailyListingHead,
            final CallBackInterface<List<DailyListingZhuYuan>> callBack
    ){
        return DailyListingApi.getZhuYuanRecord(activity, dailyListingHead, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject jsonObject) {
                Gson gson = new Gson();
                List<DailyListingZhuYuan> list = new ArrayList<>();
                if (jsonObject != null && jsonObject.has("entity")) {
                    JSONArray array = jsonObject.optJSONArray("entity");
                    for(int i=0; i<array.length(); i++){
                        try {
                            list.add(gson.fromJson(array.getJSONObject(i).toString(), DailyListingZhuYuan.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                callBack.callBack(list);

            }
        });
    }


    /**
     * categoryTag is passed unchanged to DailyListingApi.getZhuYuanRecordSM; rows use
     * DailyListingZhuYuan, the same bean as getZhuYuanRecord.
     */
    public static RequestFactory getZhuYuanRecordSM(
            BaseActivity activity ,
            String  categoryTag,
            DailyListingSM dailyListingSM,
            final CallBackInterface<List<DailyListingZhuYuan>> callBack
    ){
        return DailyListingApi.getZhuYuanRecordSM(activity,categoryTag, dailyListingSM, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject jsonObject) {
                Gson gson = new Gson();
                List<DailyListingZhuYuan> list = new ArrayList<>();
                if (jsonObject != null && jsonObject.has("entity")) {
                    JSONArray array = jsonObject.optJSONArray("entity");
                    for(int i=0; i<array.length(); i++){
                        try {
                            list.add(gson.fromJson(array.getJSONObject(i).toString(), DailyListingZhuYuan.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                callBack.callBack(list);

            }
        });
    }
}
