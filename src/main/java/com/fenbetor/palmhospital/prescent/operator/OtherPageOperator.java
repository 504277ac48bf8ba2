/*
 * Adapts OtherApi replies for the pages: each method forwards its arguments to the matching
 * OtherApi call together with a callback adapter. The list helper hands the whole reply to
 * ApiCallBack.entityList with the bean class and passes the resulting list on. The item helper
 * reads the reply's "entity" object into one bean or null. The park image URL, mailbox and online
 * message use their own inline adapters, and the last two report only whether a reply arrived. The
 * two news methods return OtherApi's RequestFactory to the caller instead of void.
 */
package com.fenbetor.palmhospital.prescent.operator;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.bean.AttendanceGuide;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.DepartmentInit;
import com.fenbetor.palmhospital.bean.DoctorSchedule;
import com.fenbetor.palmhospital.bean.HospitalNew;
import com.fenbetor.palmhospital.bean.HospitalNewStop;
import com.fenbetor.palmhospital.bean.ParkDetail;
import com.fenbetor.palmhospital.bean.Professor;
import com.fenbetor.palmhospital.bean.YbIncome;
import com.fenbetor.palmhospital.interfaces.RequestFactory;
import com.fenbetor.palmhospital.prescent.api.ApiCallBack;
import com.fenbetor.palmhospital.prescent.api.OtherApi;
import com.fenbetor.palmhospital.view.base.BaseActivity;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 医院资讯、停车、排班、院长信箱、医保划拨等页面的数据：OtherApi 的结果转为 bean 列表，失败时为空列表
 */
public class OtherPageOperator {

    private OtherPageOperator() {
    }

    /**
     * 停车区域图的地址；医院没有时为 null
     */
    public static void queryParkImage(BaseActivity activity, final CallBackInterface<String> callBack) {
        OtherApi.queryParkImage(activity, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                // A missing reply, a missing "entity" object or a missing "url" key each yields
                // null rather than an empty string, because optString is given null as its
                // fallback.
                JSONObject entity = json == null ? null : json.optJSONObject("entity");
                callBack.callBack(entity == null ? null : entity.optString("url", null));
            }
        });
    }

    public static void queryParkingDetail(BaseActivity activity, CallBackInterface<List<ParkDetail>> callBack) {
        // ParkDetail rows come from the reply through the list adapter.
        OtherApi.queryParkingDetail(activity, list(ParkDetail.class, callBack));
    }

    public static void getAnnounceList(BaseActivity activity, CallBackInterface<List<AttendanceGuide>> callBack) {
        // Announcements reuse the AttendanceGuide bean, the same type as the attendance guide list
        // below.
        OtherApi.getAnnounceList(activity, list(AttendanceGuide.class, callBack));
    }

    /**
     * 一条公告；失败时为 null
     */
    public static void getAnnounceDetail(BaseActivity activity, String id, CallBackInterface<AttendanceGuide> callBack) {
        OtherApi.getAnnounceDetail(activity, id, item(AttendanceGuide.class, callBack));
    }

    /**
     * 科室分类及其科室
     */
    public static void getDepartmentList(BaseActivity activity, CallBackInterface<List<DepartmentInit>> callBack) {
        OtherApi.getDepartmentList(activity, list(DepartmentInit.class, callBack));
    }

    /**
     * 一个科室的介绍；失败时为 null
     */
    public static void getDepartmentIntro(BaseActivity activity, String departmentId, CallBackInterface<DepartmentInit.Department> callBack) {
        // Parsed as the nested DepartmentInit.Department type rather than DepartmentInit.
        OtherApi.getDepartmentIntro(activity, departmentId, item(DepartmentInit.Department.class, callBack));
    }

    public static void getAttendanceGuideList(BaseActivity activity, CallBackInterface<List<AttendanceGuide>> callBack) {
        OtherApi.getAttendanceGuideList(activity, list(AttendanceGuide.class, callBack));
    }

    /**
     * 新闻与公告（未执行，由页面排队）
     */
    public static RequestFactory getHospitalNews(BaseActivity activity, CallBackInterface<List<HospitalNew>> callBack) {
        // Returns OtherApi's RequestFactory unchanged, with the list adapter already attached as
        // its callback.
        return OtherApi.getHospitalNews(activity, list(HospitalNew.class, callBack));
    }

    /**
     * 停诊通知（未执行，由页面排队）
     */
    public static RequestFactory getHospitalNewsStop(BaseActivity activity, CallBackInterface<List<HospitalNewStop>> callBack) {
        return OtherApi.getHospitalNewsStop(activity, list(HospitalNewStop.class, callBack));
    }

    /**
     * 院长信箱，回调是否已送达
     */
    public static void sendEmail(BaseActivity activity, boolean isOn, String content, List<String> picurls, final CallBackInterface<Boolean> callBack) {
        OtherApi.sendEmail(activity, isOn, content, picurls, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                // Success means only that a non-null reply came back; isOn and picurls go to
                // OtherApi untouched.
                callBack.callBack(json != null);
            }
        });
    }

    /**
     * 社保卡一段时间（yyyyMM）内的医保划拨
     */
    public static void queryYbIncome(BaseActivity activity, Card card, String startDate, String endDate, CallBackInterface<List<YbIncome>> callBack) {
        // The Card object is passed as is along with both date strings; no formatting or range
        // check happens here.
        OtherApi.queryYbIncome(activity, card, startDate, endDate, list(YbIncome.class, callBack));
    }

    /**
     * 医生排班（日期 yyyyMMdd）
     */
    public static void getDoctorScheduleList(BaseActivity activity, String startDate, String endDate, CallBackInterface<List<DoctorSchedule>> callBack) {
        // Start and end dates are forwarded untouched; no range check is done here.
        OtherApi.getDoctorScheduleList(activity, startDate, endDate, list(DoctorSchedule.class, callBack));
    }

    /**
     * 名医荟萃
     */
    public static void getDoctorList(BaseActivity activity, CallBackInterface<List<Professor>> callBack) {
        OtherApi.getDoctorList(activity, list(Professor.class, callBack));
    }

    /**
     * 给医生在线留言，回调是否已送达
     */
    public static void sendOnlineMessage(BaseActivity activity, String doctorNo, String content, final CallBackInterface<Boolean> callBack) {
        OtherApi.sendOnlineMessage(activity, doctorNo, content, new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                // Same rule as sendEmail: any non-null reply reports true.
                callBack.callBack(json != null);
            }
        });
    }

    /**
     * 把结果的 entity 对象转为 type 再回调；结果为 null 时回调 null
     */
    private static <T> CallBackInterface<JSONObject> item(final Class<T> type, final CallBackInterface<T> callBack) {
        // Builds a fresh adapter per request. The Class is kept because T is erased at runtime and
        // Gson needs the concrete type.
        return new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                JSONObject entity = json == null ? null : json.optJSONObject("entity");
                // No "entity" object gives null; otherwise a new Gson maps the entity's JSON text
                // onto type.
                callBack.callBack(entity == null ? null : new Gson().fromJson(entity.toString(), type));
            }
        };
    }

    /**
     * 把结果的 entity 数组转为 type 的列表再回调
     */
    private static <T> CallBackInterface<JSONObject> list(final Class<T> type, final CallBackInterface<List<T>> callBack) {
        // Unlike item, the reply goes to ApiCallBack.entityList whole, so handling of null or a
        // missing entity is whatever that method does.
        return new CallBackInterface<JSONObject>() {
            @Override
            public void callBack(JSONObject json) {
                callBack.callBack(ApiCallBack.entityList(json, type));
            }
        };
    }
}
