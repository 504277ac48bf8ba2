/*
 * Wraps the hospital information, guide, doctor, messaging, insurance and evaluation requests.
 * Nearly all are built by the private request helper, which merges the caller's key/value pairs
 * with the current hospital fields and wraps the callback in ApiCallBack. Most methods execute the
 * request at once. The two news methods return it unexecuted, so the caller decides when it runs.
 * The device-token upload sends the logged-in user's id and phone number without hospital fields.
 * The director-mailbox method first reads each picture file from disk and embeds it as Base64
 * text.
 */
package com.fenbetor.palmhospital.prescent.api;

import android.util.Base64;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.bean.User;
import com.fenbetor.palmhospital.common.HttpJsonFactory;
import com.fenbetor.palmhospital.config.Urls;
import com.fenbetor.palmhospital.interfaces.RequestFactory;
import com.fenbetor.palmhospital.prescent.manager.UserManager;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 其他接口：推送设备号、当前医院的资讯、公告、就医指南、科室、楼层、停车、医生排班与名医、在线留言、院长信箱、
 * 医保划拨、就诊评价。请求都带当前医院（hospitalId、hospitalCode、areaCode）。
 */
public class OtherApi {

    private OtherApi() {
    }

    /**
     * 上传推送的 deviceToken（已登录时）
     */
    public static void uploadDeviceToken(BaseActivity context, CallBackInterface<JSONObject> callBack) {
        try {
            // With no logged-in user, user.getWebUserId() throws a NullPointerException; the catch
            // prints it and nothing is sent.
            User user = UserManager.getInstance().getUser();
            JSONObject params = new JSONObject();
            params.put("deviceToken", UserManager.getInstance().getDeviceToken());
            params.put("webUserId", user.getWebUserId());
            params.put("telMobile", user.getTelMobile());
            HttpJsonFactory.getRequestFactory(context, Urls.UPLOAD_DEVICE_TOKEN_URL, params, false, false, true,
                    new ApiCallBack(context, callBack)).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新闻与公告（未执行）
     */
    public static RequestFactory getHospitalNews(BaseActivity context, CallBackInterface<JSONObject> callBack) {
        // The third argument is request's isNormal flag. Hospital information requests pass true,
        // while the message, mailbox, insurance and evaluation requests below pass false.
        return request(context, Urls.HOSPITAL_NEWS_URL, true, callBack);
    }

    /**
     * 停诊通知（未执行）
     */
    public static RequestFactory getHospitalNewsStop(BaseActivity context, CallBackInterface<JSONObject> callBack) {
        return request(context, Urls.HOSPITAL_NEWS_STOP_URL, true, callBack);
    }

    public static void getAnnounceList(BaseActivity context, CallBackInterface<JSONObject> callBack) {
        request(context, Urls.ANNOUNCEMENTS_LIST_URL, true, callBack).executeRequest(false);
    }

    /**
     * 一条公告，id 为列表项的 id
     */
    public static void getAnnounceDetail(BaseActivity context, String id, CallBackInterface<JSONObject> callBack) {
        // Extra arguments are read as alternating keys and values, here giving {"id": id}.
        request(context, Urls.ANNOUNCEMENTS_DETAIL_URL, true, callBack, "id", id).executeRequest(false);
    }

    public static void getAttendanceGuideList(BaseActivity context, CallBackInterface<JSONObject> callBack) {
        request(context, Urls.ATTENDANCE_GUIDE_URL, true, callBack).executeRequest(false);
    }

    /**
     * 科室分类及其科室 [DepartmentInit]
     */
    public static void getDepartmentList(BaseActivity context, CallBackInterface<JSONObject> callBack) {
        request(context, Urls.DEPARTMENT_INTRO_INIT_PAGE, true, callBack).executeRequest(false);
    }

    /**
     * 一个科室的介绍 DepartmentInit.Department
     */
    public static void getDepartmentIntro(BaseActivity context, String departmentId, CallBackInterface<JSONObject> callBack) {
        request(context, Urls.GET_DEPARTMENT_INTRO, true, callBack, "departmentId", departmentId).executeRequest(false);
    }

    /**
     * 楼层列表 [{floorId, floorName, buildingName, summary}]
     */
    public static void getFloorList(BaseActivity context, CallBackInterface<JSONObject> callBack) {
        request(context, Urls.FLOOR_GUIDE_INIT_PAGE, true, callBack).executeRequest(false);
    }

    /**
     * 一层楼的详情 {floorId, floorName, buildingName, summary, imageUrl, rooms [{roomName}]}
     */
    public static void getFloor(BaseActivity context, String floorId, CallBackInterface<JSONObject> callBack) {
        request(context, Urls.FLOOR_GUIDE_FLOOR, true, callBack, "floorId", floorId).executeRequest(false);
    }

    /**
     * 按科室、房间名搜索所在楼层 [{floorId, floorName, buildingName, roomName}]
     */
    public static void searchFloor(BaseActivity context, String keyword, CallBackInterface<JSONObject> callBack) {
        request(context, Urls.FLOOR_GUIDE_SEARCH, true, callBack, "keyword", keyword).executeRequest(false);
    }

    /**
     * 停车区域图 {url}
     */
    public static void queryParkImage(BaseActivity context, CallBackInterface<JSONObject> callBack) {
        request(context, Urls.PARK_IMAGE_URL, true, callBack).executeRequest(false);
    }

    /**
     * 各停车区域车位 [ParkDetail]
     */
    public static void queryParkingDetail(BaseActivity context, CallBackInterface<JSONObject> callBack) {
        request(context, Urls.PARK_DETAIL_URL, true, callBack).executeRequest(false);
    }

    /**
     * 名医列表 [Professor]
     */
    public static void getDoctorList(BaseActivity context, CallBackInterface<JSONObject> callBack) {
        request(context, Urls.DOCTOR_LIST_URL, true, callBack).executeRequest(false);
    }

    /**
     * 医生排班（日期 yyyyMMdd）[DoctorSchedule]
     */
    public static void getDoctorScheduleList(BaseActivity context, String startDate, String endDate, CallBackInterface<JSONObject> callBack) {
        request(context, Urls.DOCTOR_SCHEDULE_URL, true, callBack, "startDate", startDate, "endDate", endDate).executeRequest(false);
    }

    /**
     * 给医生在线留言
     */
    public static void sendOnlineMessage(BaseActivity context, String doctorNo, String content, CallBackInterface<JSONObject> callBack) {
        request(context, Urls.ONLINE_MESSAGE_URL, false, callBack, "doctorNo", doctorNo, "content", content).executeRequest(false);
    }

    /**
     * 院长信箱：内容、是否署名，图片（本地文件路径）以 Base64 文本发送
     */
    public static void sendEmail(BaseActivity context, boolean isOn, String content, List<String> picurls, CallBackInterface<JSONObject> callBack) {
        try {
            JSONArray pictures = new JSONArray();
            // Every file is read fully into memory before sending. One unreadable path throws, is
            // caught below, and the whole message is dropped with no callback.
            for (String path : picurls) {
                InputStream in = new FileInputStream(path);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream and, with a non-empty buffer, never returns 0,
                // so the > 0 test ends the loop exactly at the end of the file.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                // NO_WRAP keeps each picture as one unbroken line of Base64 inside the JSON
                // string.
                pictures.put(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            }
            // isOn is sent as the text "1" or "0". pictures goes as a JSON array with one string
            // per file, in list order.
            request(context, Urls.DIRECTOR_EMAIL_URL, false, callBack, "content", content, "isOn", isOn ? "1" : "0",
                    "pictures", pictures).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 社保卡一段时间（yyyyMM）内的医保划拨 [YbIncome]
     */
    public static void queryYbIncome(BaseActivity context, Card card, String startDate, String endDate, CallBackInterface<JSONObject> callBack) {
        try {
            // A null card throws before the request is built, so there is no request and no
            // callback.
            request(context, Urls.YB_INCOME_URL, false, callBack, "cardNo", card.getCardNo(), "cardtype", card.getCardtype(),
                    "name", card.getName(), "startDate", startDate, "endDate", endDate).executeRequest(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 就诊评价列表：evaluated 为 false 时待评价 [EvaluationDoctorNeed]，为 true 时已评价 [EvaluationDoctorHave]
     */
    public static void getEvaluationList(BaseActivity context, boolean evaluated, CallBackInterface<JSONObject> callBack) {
        // The flag only chooses the URL; both requests carry the same hospital-only parameters.
        request(context, evaluated ? Urls.EVALUATION_HAVE_URL : Urls.EVALUATION_NEED_URL, false, callBack).executeRequest(false);
    }

    /**
     * 提交评价：id（就诊记录）、attitude、efficiency、effect（"1"-"5"）、comments
     */
    public static void submitEvaluation(BaseActivity context, String id, String attitude, String efficiency, String effect, String comments, CallBackInterface<JSONObject> callBack) {
        request(context, Urls.EVALUATION_SUBMIT_URL, false, callBack, "id", id, "attitude", attitude, "efficiency", efficiency,
                "effect", effect, "comments", comments).executeRequest(false);
    }

    /**
     * 当前医院加上给出的键值对的请求（未执行）；没有当前医院时照常发出，由服务端回复失败
     */
    private static RequestFactory request(BaseActivity context, String url, boolean isNormal, CallBackInterface<JSONObject> callBack, Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            // Pairs are taken two at a time, so keys must be Strings. An odd count throws on the
            // last key, which keeps the earlier pairs but skips the hospital merge below.
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
            // Hospital fields are merged after the caller's pairs, so they win on a clash: a
            // caller pair hospitalId=X would be replaced by the current hospital's id. Without a
            // current hospital the exception is caught and the pairs alone are sent.
            ApiCallBack.putAll(params, ApiCallBack.hospitalParams().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HttpJsonFactory.getRequestFactory(context, url, params, isNormal, true, true, new ApiCallBack(context, callBack));
    }
}
