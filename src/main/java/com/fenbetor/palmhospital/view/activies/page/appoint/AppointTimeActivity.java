/*
 * Drives the appointment step where the patient picks a date and then a time slot for a doctor or
 * office chosen on earlier pages. The incoming lastPageParam map, whose values are mostly JSON
 * strings, fills the doctor header and feeds every request, because getRequestParam flattens it
 * into one JSON body. The date list loads first; the first date is then selected and its slots are
 * fetched through loadSelectDayData, and tapping another date repeats that fetch. Choosing a slot
 * copies the map, adds the chosen date and slot JSON, and hands it to AppointController for the
 * next step. For hospital "510101" the slots are sorted by wait number and collapsed to one per
 * time period.
 */
package com.fenbetor.palmhospital.view.activies.page.appoint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenbetor.common.inject.AFWInjectView;
import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.common.interfaces.OnTouchListenerImp;
import com.fenbetor.common.utils.CharacterUtil;
import com.fenbetor.common.utils.IntentUtil;
import com.fenbetor.common.utils.JsonObjectUtil;
import com.fenbetor.common.utils.TouchFastUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.AppointDate;
import com.fenbetor.palmhospital.bean.AppointDoctor;
import com.fenbetor.palmhospital.bean.AppointOffice;
import com.fenbetor.palmhospital.bean.AppointTime;
import com.fenbetor.palmhospital.common.ImageLoaderUtils;
import com.fenbetor.palmhospital.prescent.adapter.AppointTimeAdapter;
import com.fenbetor.palmhospital.prescent.adapter.AppointTimeRecyclerAdapter;
import com.fenbetor.palmhospital.prescent.controller.AppointController;
import com.fenbetor.palmhospital.prescent.custom.AppointProtectedView;
import com.fenbetor.palmhospital.prescent.custom.ExceptionView;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.prescent.operator.AppointPageOperator;
import com.fenbetor.palmhospital.view.activies.page.doctor.DoctorIntroActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointTimeActivity extends BaseActivity {
    @AFWInjectView(id = R.id.doctor_icon_img)
    ImageView doctorIconImg;
    @AFWInjectView(id = R.id.doctor_name_txt)
    TextView doctorNameTxt;
    @AFWInjectView(id = R.id.doctor_level_txt)
    TextView doctorLevelTxt;
    @AFWInjectView(id = R.id.doctor_kfje)
    TextView doctorKfje;
    @AFWInjectView(id = R.id.doctor_special_txt)
    TextView doctorSpecialTxt;
    @AFWInjectView(id = R.id.recyclerview)
    private RecyclerView recyclerview;

    private AppointTimeRecyclerAdapter dateAdapter;

    @AFWInjectView(id = R.id.listview)
    private ListView listView;

    @AFWInjectView(id = R.id.no_hy_layout)
    private LinearLayout noHyLayout;

    @AFWInjectView(id = R.id.no_appoint_date_layout)
    private LinearLayout noAppointDateLayout;

    private ExceptionView noHyExceptionView;

    private ExceptionView noDateExceptionView;
    /**
     * Parameters carried from earlier steps. Each value is a JSON object string, except
     * "flowType", which getRequestParam copies as plain text.
     */
    private Map<String, String> lastPageParam = new HashMap<>();
    /**
     * Backing list of dateAdapter. The entry whose isSelect is true marks the chosen day, and the
     * first entry is selected after each date load.
     */
    private List<AppointDate> dates = new ArrayList<>();
    /**
     * Passed to AppointPageOperator.getDate and later read at the same index as dates. Each entry
     * is parsed as a JSON object describing that day.
     */
    private List<String> dateData = new ArrayList<>();

    private AppointProtectedView appointProtectedView;


    /**
     * Backing list of timeAdapter, cleared and refilled each time a day's slots arrive.
     */
    private List<AppointTime> times = new ArrayList<>();

    private AppointTimeAdapter timeAdapter;
    @AFWInjectView(id = R.id.doctor_msg_layout)
    private RelativeLayout doctorMsgLayout;


    @Override
    protected void initView() {
        HeaderViewBar headerViewBar = new HeaderViewBar(context);
        headerViewBar.addLeftView(HeaderViewBar.ViewType.image, R.drawable.back, "", new CallBackInterface<View>() {
            @Override
            public void callBack(View object) {
                onBackPressed();
            }
        });
        // The step label comes from the caller and is shown as plain text on the right of the
        // header.
        String stepIndex = getIntent().getStringExtra("stepIndex");
        headerViewBar.addRightView(HeaderViewBar.ViewType.txt, 0, stepIndex, null);

        headerViewBar.setTitleTxt("预约时间");
        addHeader(headerViewBar);
        // The extra holds the map built by the previous page. When it is absent, the null is
        // replaced below so that later containsKey, keySet and putAll calls have a map to work on.
        lastPageParam = (Map<String, String>) getIntent().getSerializableExtra("lastPageParam");

        if (lastPageParam == null) {
            lastPageParam = new HashMap<>();
        }


        // Only the presence of this extra matters. When it is set, loading waits until the
        // protection view's dialog is closed; otherwise loading starts at once.
        String tipContent = getIntent().getStringExtra("showProtected");

        if (tipContent != null) {
            appointProtectedView = new AppointProtectedView(context) {
                @Override
                public void dialogClose() {
                    initData();
                }
            };
        } else {
            initData();
        }

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(llm);
        // Tapping a date reloads the slot list for that position.
        dateAdapter = new AppointTimeRecyclerAdapter(context, dates, new CallBackInterface<Integer>() {
            @Override
            public void callBack(Integer postion) {

                loadSelectDayData(postion);
            }
        });
        recyclerview.setAdapter(dateAdapter);

        timeAdapter = new AppointTimeAdapter(context, times, new CallBackInterface<Integer>() {
            @Override
            public void callBack(Integer position) {
                // Finds the selected day. If no date has its flag set, the index stays 0 and the
                // first day's data is used.
                int index = 0;
                for (int i = 0; i < dates.size(); i++) {
                    if (dates.get(i).isSelect()) {
                        index = i;
                        break;
                    }
                }

                Map<String, String> map = new HashMap<String, String>();
                // Copying keeps the earlier steps' entries while leaving lastPageParam itself
                // unchanged for later taps.
                map.putAll(lastPageParam);
                map.put("date", dateData.get(index));


                try {
                    AppointTime appointTime = times.get(position);
                    JSONObject timeJsonObject = new JSONObject(appointTime.getOriginJson());
                    // Only for this hospital are the display labels built in loadSelectDayData,
                    // such as "当前号:03", written into the slot JSON; other hospitals pass the
                    // original JSON unchanged.
                    if ("510101".equals(HospitalManager.getInstance().getCurrentHospital().getHospitalId())) {
                        if (!CharacterUtil.isNullOrEmpty(appointTime.getCurrentNumber())) {
                            timeJsonObject.put("currentNumber", appointTime.getCurrentNumber());
                        }

                        if (!CharacterUtil.isNullOrEmpty(appointTime.getLimitNumber())) {
                            timeJsonObject.put("limitNumber", appointTime.getLimitNumber());
                        }
                    }

                    map.put("time", timeJsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                intent.putExtra("lastPageParam", (Serializable) map);

                AppointController.goToNexStep(context, intent);
            }
        });
        listView.setAdapter(timeAdapter);


        showBodyView(BodyView.CONTENT_VIEW);


        // Both exception views retry by calling dequeAllRequest. They start in the empty state
        // until a load reports data or no data.
        noDateExceptionView = new ExceptionView(noAppointDateLayout, new CallBackInterface<View>() {
            @Override
            public void callBack(View object) {
                dequeAllRequest();
            }
        });

        noHyExceptionView = new ExceptionView(noHyLayout, new CallBackInterface<View>() {
            @Override
            public void callBack(View object) {
                dequeAllRequest();
            }
        });
        noDateExceptionView.showEmpty();
        noHyExceptionView.showEmpty();

        listener();
    }

    /**
     * Fills the doctor header from lastPageParam and then starts the date request. It runs from
     * initView, or when the protection dialog closes.
     */
    private void initData() {

        if (lastPageParam.containsKey("office")) {
            AppointOffice office = new Gson().fromJson(lastPageParam.get("office"), AppointOffice.class);
            // The level line is built by appending: office "A", child office "B" and level "C"
            // give "A-B | C". Prefixing with "" turns a null name into the text "null".
            doctorLevelTxt.setText("" + office.getOutpatientOfficeName());
        }

        if (lastPageParam.containsKey("officeChild")) {
            AppointOffice officeChild = new Gson().fromJson(lastPageParam.get("officeChild"), AppointOffice.class);
            doctorLevelTxt.setText(doctorLevelTxt.getText() + "-" + officeChild.getOutpatientOfficeName());
        }
        if (lastPageParam.containsKey("doctor")) {
            AppointDoctor doctor = new Gson().fromJson(lastPageParam.get("doctor"), AppointDoctor.class);
            ImageLoaderUtils.displayImage(doctorIconImg, doctor.getPhotourl(), ImageLoaderUtils.getNormalOptions(R.drawable.doctor, R.drawable.doctor));
            doctorNameTxt.setText("" + doctor.getDoctorName());
            if(!CharacterUtil.isNullOrEmpty(doctor.getLevelname())){
                doctorLevelTxt.setText(doctorLevelTxt.getText().toString() + " | " + doctor.getLevelname());
            }
            if (!CharacterUtil.isNullOrEmpty(doctor.getSpeciality())) {
                doctorSpecialTxt.setText("" + "擅长:" + doctor.getSpeciality());
                doctorSpecialTxt.setVisibility(View.VISIBLE);

            } else {
                doctorSpecialTxt.setVisibility(View.GONE);
            }


            if (!CharacterUtil.isNullOrEmpty(doctor.getKFJE())) {
                doctorKfje.setVisibility(View.VISIBLE);
                doctorKfje.setText("挂号诊疗费：￥" + doctor.getKFJE());
            } else {
                doctorKfje.setVisibility(View.GONE);
            }


        } else {
            // Without a doctor entry, the whole doctor block is hidden, and with it the tap that
            // opens the intro page.
            doctorMsgLayout.setVisibility(View.GONE);
        }


        // The dialog is hidden in this callback only when there are no dates; otherwise it stays
        // open until loadSelectDayData's slot callback finishes.
        showLoadDialog();
        AppointPageOperator.getDate(context, getRequestParam(), dateData, new CallBackInterface<List<AppointDate>>() {
            @Override
            public void callBack(List<AppointDate> dateList) {
                dates.clear();
                dates.addAll(dateList);
                if (dates.isEmpty()) {
                    noDateExceptionView.showNoData(R.drawable.no_appoint, "暂无可预约号源");
                    hideLoadDialog();
                } else {
                    noDateExceptionView.showContent();
                    // The first day is preselected so the slot list fills without a tap and the
                    // time tap handler finds a selected index.
                    dates.get(0).setSelect(true);
                }
                dateAdapter.notifyDataSetChanged();

                if (!dates.isEmpty()) {
                    loadSelectDayData(0);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same key the intent uses.
        outState.putSerializable("lastPageParam", (Serializable) lastPageParam);

    }

    /**
     * Builds the request body shared by the date and slot requests. It puts hospitalId and the
     * controller's flowType first, then merges the fields of each lastPageParam entry on top.
     */
    private JSONObject getRequestParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hospitalId", HospitalManager.getInstance().getCurrentHospital().getHospitalId());
            jsonObject.put("flowType", AppointController.getFlowType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Set<String> keys = lastPageParam.keySet();
        for (String key : keys) {
            try {
                // A "flowType" entry is plain text, not JSON, and replaces the controller's value
                // put above.
                if ("flowType".equals(key)) {
                    jsonObject.put(key, lastPageParam.get(key));
                    continue;
                }
                // Every other entry must be a JSON object. One that is not throws here, is logged
                // and contributes nothing, while the remaining entries are still merged.
                JSONObject objTmp = new JSONObject(lastPageParam.get(key));
                Map<String, Object> map = new HashMap<String, Object>();
                JsonObjectUtil.putJson2Map(objTmp, map);

                JsonObjectUtil.putMap2Json(map, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    private void listener() {
        doctorMsgLayout.setOnTouchListener(new OnTouchListenerImp(doctorMsgLayout, new CallBackInterface<View>() {
            @Override
            public void callBack(View object) {
                // Rapid repeated taps are dropped so that one tap opens one intro page.
                if (TouchFastUtil.isFastDoubleClick()) {
                    return;
                }

                // The intro page gets a copy of the parameters, so it cannot alter this page's
                // map.
                Map<String, String> map = new HashMap<String, String>();
                map.putAll(lastPageParam);

                Intent intent = new Intent();
                intent.setClass(context, DoctorIntroActivity.class);
                intent.putExtra("lastPageParam", (Serializable) map);
                IntentUtil.startActivity(context, intent, null);
            }
        }));
    }

    /**
     * Shows the loading dialog, resets the slot area to empty, merges the chosen day's JSON into
     * the common request and fetches that day's slots. The callback rebuilds times and hides the
     * dialog.
     */
    private void loadSelectDayData(final int postion) {
        showLoadDialog();
        final JSONObject jsonObject = getRequestParam();
        noHyExceptionView.showEmpty();
        try {
            // If this day's JSON cannot be parsed, the exception is logged and no slot request is
            // sent.
            JSONObject dayInfo = new JSONObject("" + dateData.get(postion));
            JsonObjectUtil.putJson2Json(dayInfo, jsonObject);

            AppointPageOperator.getTimeData(context, jsonObject, new CallBackInterface<List<AppointTime>>() {
                @Override
                public void callBack(List<AppointTime> timeList) {
                    times.clear();
                    if ("510101".equals(HospitalManager.getInstance().getCurrentHospital().getHospitalId())) {
                        // Wait numbers are padded to four digits so that string comparison matches
                        // numeric order, for example 5 becomes "0005" and sorts before "0012" and
                        // "0100". A value that cannot be parsed becomes "9999" and sorts after them.
                        Collections.sort(timeList, new Comparator<AppointTime>() {
                            @Override
                            public int compare(AppointTime appointTime, AppointTime t1) {
                                String waitNumber1 = "9999";
                                String waitNumber2 = "9999";
                                try {
                                    waitNumber1 = String.format("%04d", Integer.parseInt(appointTime.getWaitNumber()));
                                } catch (Exception e) {
                                }
                                try {
                                    waitNumber2 = String.format("%04d", Integer.parseInt(t1.getWaitNumber()));
                                } catch (Exception e) {
                                }
                                return waitNumber1.compareTo(waitNumber2);
                            }
                        });


                        // Groups slots by waitTime. Because the list is already sorted, the first
                        // slot of each period is kept; its current number comes from nowNumber or,
                        // if that is empty, from its own wait number. Every later slot of the same
                        // period overwrites the kept slot's limit, so the limit ends at the
                        // highest number. Example: wait numbers 3, 8 and 15 in one period with no
                        // nowNumber give "当前号:03" and "限制号:15". Numbers are padded to two digits,
                        // so 125 stays "125", and values that cannot be parsed are used as they
                        // are.
                        Map<String, AppointTime> tmp = new HashMap<>();
                        for (AppointTime appointTime : timeList) {
                            String waitNumberNew = "";

                            try {
                                waitNumberNew = String.format("%02d", Integer.parseInt(appointTime.getWaitNumber()));
                            } catch (Exception e) {
                                waitNumberNew = appointTime.getWaitNumber();
                            }


                            if (tmp.containsKey(appointTime.getWaitTime())) {
                                tmp.get(appointTime.getWaitTime()).setLimitNumber("限制号:" + waitNumberNew);
                            } else {
                                appointTime.setCurrentNumber("当前号:" + (CharacterUtil.isNullOrEmpty(appointTime.getNowNumber())?waitNumberNew:appointTime.getNowNumber()));
                                appointTime.setLimitNumber("限制号:" + waitNumberNew);

                                tmp.put(appointTime.getWaitTime(), appointTime);
                            }
                        }


                        // Only these three periods reach the list, in this fixed order; slots with
                        // any other waitTime are dropped.
                        if (tmp.containsKey("上午")) {
                            times.add(tmp.get("上午"));
                        }
                        if (tmp.containsKey("中午")) {
                            times.add(tmp.get("中午"));
                        }
                        if (tmp.containsKey("下午")) {
                            times.add(tmp.get("下午"));
                        }
                    } else {
                        times.addAll(timeList);
                    }
                    
                
                    // Marks the first slot that counts as afternoon with the flag "pm" and then
                    // stops, so this loop flags at most one slot. A slot with a waitTime is judged
                    // by it; a slot without one falls back to timeFrameStart.
                    for (AppointTime time : times) {
                        if (!CharacterUtil.isNullOrEmpty(time.getWaitTime())) {
                            String waitTime = time.getWaitTime();
                            if (waitTime != null && waitTime.length() == 0) {
                                time.setFlag("pm");
                                break;
                            }
                            // The hour is read from the first two characters, so "14:30" gives 14
                            // and is flagged, while "09:00" is not. Strings of two characters or
                            // fewer skip this test.
                            if (waitTime != null && waitTime.length() > 2 && Integer.valueOf(waitTime.substring(0, 2)) >= 13) {
                                time.setFlag("pm");
                                break;
                            }

                            if(waitTime.equals("下午")){
                                time.setFlag("pm");
                                break;
                            }
                            continue;
                        }

                        // Reached only when CharacterUtil reports waitTime as null or empty. An
                        // empty start counts as afternoon, and a null start is never flagged.
                        String timeFrameStart = time.getTimeFrameStart();
                        if (timeFrameStart != null && timeFrameStart.length() == 0) {
                            time.setFlag("pm");
                            break;
                        }
                        if (timeFrameStart != null && timeFrameStart.length() > 2 && Integer.valueOf(timeFrameStart.substring(0, 2)) >= 13) {
                            time.setFlag("pm");
                            break;
                        }


                    }


                    if (times.isEmpty()) {
                        noHyExceptionView.showNoData(R.drawable.no_appoint, "暂无可预约号源");
                    } else {
                        noHyExceptionView.showContent();
                    }
                    timeAdapter.notifyDataSetChanged();
                    // Closes the dialog opened by this method, which also covers the one left open
                    // by initData's date callback.
                    hideLoadDialog();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
