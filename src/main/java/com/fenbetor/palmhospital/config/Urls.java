/*
 * Holds every server endpoint as a mutable static string, so request code can read addresses
 * without configuration being passed around. Only the three _LOC fields have values when the class
 * loads. Every other field stays null until load runs, which fills each one by appending a fixed
 * relative path to the base it is given and also sets the version-check address in GloableConfig.
 */
package com.fenbetor.palmhospital.config;

import android.content.Context;

/**
 * 服务端地址。load 以 meta-data SERVICE_BASE_URL（以 "/" 结尾）为前缀设置每个接口，路径为 rest/<模块>/<动作>.json。
 * _LOC 结尾的是测试账号 18888888888 用的本地数据（assets 中的 JSON 文件）。
 */
public class Urls {
    /**
     * The base exactly as passed to load. Every derived address is this plus a relative path
     * joined by plain concatenation, so base "B/" gives "B/rest/user/login.json" for
     * LOGIN_INIT_POST_URL, while a base without its slash would give "Brest/user/login.json".
     */
    public static String SERVICE_BASE_URL;

    // 用户
    public static String LOGIN_INIT_POST_URL;
    /**
     * Like every field here without an initializer, this is null until load runs, and a request
     * built from it before then receives a null address.
     */
    public static String USER_AUTH;
    public static String FORGET_PWD_VARIFY;
    public static String BIND_CARD_POST_URL;
    public static String CHECK_FORGET_PWD;
    public static String CHANGE_FORGET_PWD;
    public static String CHANGE_POST_URL;
    public static String REGISTER_VERIFY_POST_URL;
    public static String REGISTER_POST_URL;
    public static String LOGOUT_POST_URL;

    // 预约挂号
    public static String APPOINTMENT_OFFICE_POST_URL;
    /**
     * load points this at the doctor action, rest/appoint/doctor.json, not at an action named
     * after experts.
     */
    public static String APPOINTMENT_EXPERTS_POST_URL;
    public static String APPOINTMENT_DATE_POST_URL;
    public static String APPOINTMENT_TIME_POST_URL;
    public static String APPOINTMENT_WITHOUT_CARD;
    public static String APPOINTMENT_TIME_REGISTER_POST_URL;
    /**
     * A fixed asset path that load never reassigns, so it keeps this value through any number of
     * load calls; its live counterpart is APPOINTMENT_TIME_REGISTER_POST_URL.
     */
    public static String APPOINTMENT_TIME_REGISTER_POST_URL_LOC = "/assets/json/appoint_register.json";
    public static String APPOINTMENT_RECORD_POST_URL;
    /**
     * The name is spelled CANCLE, but load points it at the cancel action.
     */
    public static String APPOINTMENT_CANCLE_POST_URL;
    public static String APPOINTMENT_APPROACH_URL;
    public static String GET_CHECK_APPOINT;

    // 诊间结算
    public static String CHARGE_RECORD_HALF_YEAR_POST_URL;
    public static String CHARGE_RECORD_LIST_POST_URL;
    public static String CHARGE_PAYOFF_DETAIL_POST_URL;
    /**
     * Paired with CHARGE_PAYOFF_DETAIL_POST_URL; like the other _LOC fields, load leaves it
     * untouched.
     */
    public static String CHARGE_PAYOFF_DETAIL_POST_URL_LOC = "/assets/json/charge_payoff_detail.json";
    public static String CHARGE_PAYOFF_CHECK_POST_URL;
    /**
     * Local counterpart of CHARGE_PAYOFF_CHECK_POST_URL, which load also leaves alone.
     */
    public static String CHARGE_PAYOFF_CHECK_POST_URL_LOC = "/assets/json/charge_payoff_check.json";

    // 医院信息
    public static String QUERY_HOSPITAL_POST_URL;
    /**
     * The hospital-information addresses span several modules in load: hospital, department,
     * floor, guide, announce and doctor.
     */
    public static String GET_HOSPITAL_IMAGELIST_URL;
    public static String DEPARTMENT_INTRO_INIT_PAGE;
    public static String GET_DEPARTMENT_INTRO;
    public static String FLOOR_GUIDE_INIT_PAGE;
    public static String FLOOR_GUIDE_FLOOR;
    public static String FLOOR_GUIDE_SEARCH;
    public static String ATTENDANCE_GUIDE_URL;
    public static String ANNOUNCEMENTS_LIST_URL;
    public static String ANNOUNCEMENTS_DETAIL_URL;
    public static String DOCTOR_LIST_URL;

    // 用户
    public static String UPLOAD_DEVICE_TOKEN_URL;

    // 医院
    public static String HOSPITAL_LIST_URL;
    /**
     * Shares the rest/hospital/ module with QUERY_HOSPITAL_POST_URL and
     * GET_HOSPITAL_IMAGELIST_URL; only the action differs.
     */
    public static String HOSPITAL_FUNCTION_URL;
    public static String HOSPITAL_CONFIG_URL;
    public static String CHANGE_HOSPITAL_URL;

    // 就诊卡
    public static String CARD_BIND_URL;
    /**
     * Every card address, including the insured, jkt and ybIncome ones, sits under rest/card/.
     */
    public static String SET_DEFAULT_CARD_URL;
    public static String CARD_DELETE_URL;
    public static String CARD_STATUS_URL;
    public static String CARD_BASE_INFO_URL;
    public static String SSCARD_INSURED_INFO_URL;
    public static String JKT_INFO_URL;
    public static String YB_INCOME_URL;

    // 充值
    public static String PAY_PLATFORM_URL;
    /**
     * The order and platform addresses use rest/pay/, while the two PREPAY addresses below use a
     * separate rest/prepay/ module.
     */
    public static String ADD_PAY_ORDER_URL;
    public static String CHECK_ORDER_STATE_URL;
    public static String PREPAY_HALF_YEAR_URL;
    public static String PREPAY_RECORD_LIST_URL;

    // 评价
    public static String EVALUATION_NEED_URL;
    public static String EVALUATION_HAVE_URL;
    public static String EVALUATION_SUBMIT_URL;

    // 报告
    public static String REPORT_TEST_LAST_URL;
    /**
     * The MEDICAL addresses map to image actions (imageLast, imageList, imageDetail, imageQR,
     * imagePhotos), and the health-exam ones share rest/report/ with them.
     */
    public static String REPORT_TEST_LIST_URL;
    public static String REPORT_TEST_DETAIL_URL;
    public static String REPORT_TEST_QR_URL;
    public static String REPORT_MEDICAL_LAST_URL;
    public static String REPORT_MEDICAL_LIST_URL;
    public static String REPORT_MEDICAL_DETAIL_URL;
    public static String REPORT_MEDICAL_QR_URL;
    public static String REPORT_MEDICAL_PHOTO_URL;
    public static String HEALTH_EXAM_LIST_URL;
    public static String HEALTH_EXAM_DETAIL_URL;

    // 日清单
    public static String DAILY_LISTING_HALF_YEAR_URL;
    /**
     * Each SM variant appends SM to its base action, so menZhen becomes menZhenSM.
     */
    public static String DAILY_LISTING_MENZHEN_URL;
    public static String DAILY_LISTING_ZHUYUAN_URL;
    public static String DAILY_LISTING_MENZHEN_SM_URL;
    public static String DAILY_LISTING_ZHUYUAN_SM_URL;

    // 其他
    public static String HOSPITAL_NEWS_URL;
    /**
     * The remaining group mixes modules: news, park, doctor (schedule and message) and mail.
     */
    public static String HOSPITAL_NEWS_STOP_URL;
    public static String PARK_IMAGE_URL;
    public static String PARK_DETAIL_URL;
    public static String DOCTOR_SCHEDULE_URL;
    public static String ONLINE_MESSAGE_URL;
    public static String DIRECTOR_EMAIL_URL;

    /**
     * Assigns every endpoint in one pass without checks. Each assignment is independent, so their
     * order does not matter, and a second call simply overwrites the first. Strings already passed
     * to HttpJsonFactory.getRequestFactory keep the old base. A null base produces addresses that
     * begin with "null", because Java concatenation renders null that way.
     */
    public static void load(Context context, String serviceBaseUrl) {
        SERVICE_BASE_URL = serviceBaseUrl;

        LOGIN_INIT_POST_URL = serviceBaseUrl + "rest/user/login.json";
        USER_AUTH = serviceBaseUrl + "rest/user/auth.json";
        FORGET_PWD_VARIFY = serviceBaseUrl + "rest/user/forgetPwdCode.json";
        BIND_CARD_POST_URL = serviceBaseUrl + "rest/user/cardTail.json";
        CHECK_FORGET_PWD = serviceBaseUrl + "rest/user/checkForgetPwd.json";
        CHANGE_FORGET_PWD = serviceBaseUrl + "rest/user/resetPwd.json";
        CHANGE_POST_URL = serviceBaseUrl + "rest/user/changePwd.json";
        REGISTER_VERIFY_POST_URL = serviceBaseUrl + "rest/user/registerCode.json";
        REGISTER_POST_URL = serviceBaseUrl + "rest/user/register.json";
        LOGOUT_POST_URL = serviceBaseUrl + "rest/user/logout.json";

        APPOINTMENT_OFFICE_POST_URL = serviceBaseUrl + "rest/appoint/office.json";
        APPOINTMENT_EXPERTS_POST_URL = serviceBaseUrl + "rest/appoint/doctor.json";
        APPOINTMENT_DATE_POST_URL = serviceBaseUrl + "rest/appoint/date.json";
        APPOINTMENT_TIME_POST_URL = serviceBaseUrl + "rest/appoint/time.json";
        APPOINTMENT_WITHOUT_CARD = serviceBaseUrl + "rest/appoint/noCard.json";
        APPOINTMENT_TIME_REGISTER_POST_URL = serviceBaseUrl + "rest/appoint/register.json";
        APPOINTMENT_RECORD_POST_URL = serviceBaseUrl + "rest/appoint/record.json";
        APPOINTMENT_CANCLE_POST_URL = serviceBaseUrl + "rest/appoint/cancel.json";
        APPOINTMENT_APPROACH_URL = serviceBaseUrl + "rest/appoint/approach.json";
        GET_CHECK_APPOINT = serviceBaseUrl + "rest/appoint/check.json";

        CHARGE_RECORD_HALF_YEAR_POST_URL = serviceBaseUrl + "rest/charge/halfYear.json";
        CHARGE_RECORD_LIST_POST_URL = serviceBaseUrl + "rest/charge/list.json";
        CHARGE_PAYOFF_DETAIL_POST_URL = serviceBaseUrl + "rest/charge/payoffDetail.json";
        CHARGE_PAYOFF_CHECK_POST_URL = serviceBaseUrl + "rest/charge/payoffCheck.json";

        QUERY_HOSPITAL_POST_URL = serviceBaseUrl + "rest/hospital/query.json";
        GET_HOSPITAL_IMAGELIST_URL = serviceBaseUrl + "rest/hospital/images.json";
        DEPARTMENT_INTRO_INIT_PAGE = serviceBaseUrl + "rest/department/init.json";
        GET_DEPARTMENT_INTRO = serviceBaseUrl + "rest/department/intro.json";
        FLOOR_GUIDE_INIT_PAGE = serviceBaseUrl + "rest/floor/init.json";
        FLOOR_GUIDE_FLOOR = serviceBaseUrl + "rest/floor/floor.json";
        FLOOR_GUIDE_SEARCH = serviceBaseUrl + "rest/floor/search.json";
        ATTENDANCE_GUIDE_URL = serviceBaseUrl + "rest/guide/list.json";
        ANNOUNCEMENTS_LIST_URL = serviceBaseUrl + "rest/announce/list.json";
        ANNOUNCEMENTS_DETAIL_URL = serviceBaseUrl + "rest/announce/detail.json";
        DOCTOR_LIST_URL = serviceBaseUrl + "rest/doctor/list.json";

        // Declared under its own heading, but it lives in the rest/user/ module like the login and
        // register addresses.
        UPLOAD_DEVICE_TOKEN_URL = serviceBaseUrl + "rest/user/deviceToken.json";

        HOSPITAL_LIST_URL = serviceBaseUrl + "rest/hospital/list.json";
        HOSPITAL_FUNCTION_URL = serviceBaseUrl + "rest/hospital/function.json";
        HOSPITAL_CONFIG_URL = serviceBaseUrl + "rest/hospital/config.json";
        CHANGE_HOSPITAL_URL = serviceBaseUrl + "rest/hospital/change.json";

        CARD_BIND_URL = serviceBaseUrl + "rest/card/bind.json";
        SET_DEFAULT_CARD_URL = serviceBaseUrl + "rest/card/setDefault.json";
        CARD_DELETE_URL = serviceBaseUrl + "rest/card/delete.json";
        CARD_STATUS_URL = serviceBaseUrl + "rest/card/status.json";
        CARD_BASE_INFO_URL = serviceBaseUrl + "rest/card/baseInfo.json";
        SSCARD_INSURED_INFO_URL = serviceBaseUrl + "rest/card/insured.json";
        JKT_INFO_URL = serviceBaseUrl + "rest/card/jkt.json";
        YB_INCOME_URL = serviceBaseUrl + "rest/card/ybIncome.json";

        PAY_PLATFORM_URL = serviceBaseUrl + "rest/pay/platform.json";
        ADD_PAY_ORDER_URL = serviceBaseUrl + "rest/pay/addOrder.json";
        CHECK_ORDER_STATE_URL = serviceBaseUrl + "rest/pay/orderState.json";
        PREPAY_HALF_YEAR_URL = serviceBaseUrl + "rest/prepay/halfYear.json";
        PREPAY_RECORD_LIST_URL = serviceBaseUrl + "rest/prepay/list.json";

        EVALUATION_NEED_URL = serviceBaseUrl + "rest/evaluation/need.json";
        EVALUATION_HAVE_URL = serviceBaseUrl + "rest/evaluation/have.json";
        EVALUATION_SUBMIT_URL = serviceBaseUrl + "rest/evaluation/submit.json";

        REPORT_TEST_LAST_URL = serviceBaseUrl + "rest/report/testLast.json";
        REPORT_TEST_LIST_URL = serviceBaseUrl + "rest/report/testList.json";
        REPORT_TEST_DETAIL_URL = serviceBaseUrl + "rest/report/testDetail.json";
        REPORT_TEST_QR_URL = serviceBaseUrl + "rest/report/testQR.json";
        REPORT_MEDICAL_LAST_URL = serviceBaseUrl + "rest/report/imageLast.json";
        REPORT_MEDICAL_LIST_URL = serviceBaseUrl + "rest/report/imageList.json";
        REPORT_MEDICAL_DETAIL_URL = serviceBaseUrl + "rest/report/imageDetail.json";
        REPORT_MEDICAL_QR_URL = serviceBaseUrl + "rest/report/imageQR.json";
        REPORT_MEDICAL_PHOTO_URL = serviceBaseUrl + "rest/report/imagePhotos.json";
        HEALTH_EXAM_LIST_URL = serviceBaseUrl + "rest/report/examList.json";
        HEALTH_EXAM_DETAIL_URL = serviceBaseUrl + "rest/report/examDetail.json";

        DAILY_LISTING_HALF_YEAR_URL = serviceBaseUrl + "rest/daily/halfYear.json";
        DAILY_LISTING_MENZHEN_URL = serviceBaseUrl + "rest/daily/menZhen.json";
        DAILY_LISTING_ZHUYUAN_URL = serviceBaseUrl + "rest/daily/zhuYuan.json";
        DAILY_LISTING_MENZHEN_SM_URL = serviceBaseUrl + "rest/daily/menZhenSM.json";
        DAILY_LISTING_ZHUYUAN_SM_URL = serviceBaseUrl + "rest/daily/zhuYuanSM.json";

        HOSPITAL_NEWS_URL = serviceBaseUrl + "rest/news/list.json";
        HOSPITAL_NEWS_STOP_URL = serviceBaseUrl + "rest/news/stop.json";
        PARK_IMAGE_URL = serviceBaseUrl + "rest/park/image.json";
        PARK_DETAIL_URL = serviceBaseUrl + "rest/park/detail.json";
        DOCTOR_SCHEDULE_URL = serviceBaseUrl + "rest/doctor/schedule.json";
        ONLINE_MESSAGE_URL = serviceBaseUrl + "rest/doctor/message.json";
        DIRECTOR_EMAIL_URL = serviceBaseUrl + "rest/mail/send.json";

        // The only write outside this class: GloableConfig.UPDATE_APP holds "" until this line
        // runs, whereas the fields here hold null.
        GloableConfig.UPDATE_APP = serviceBaseUrl + "rest/app/version.json";
    }
}
