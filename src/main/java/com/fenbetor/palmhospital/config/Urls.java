package com.fenbetor.palmhospital.config;

import android.content.Context;

/**
 * 服务端地址。load 以 meta-data SERVICE_BASE_URL（以 "/" 结尾）为前缀设置每个接口，路径为 rest/<模块>/<动作>.json。
 * _LOC 结尾的是测试账号 18888888888 用的本地数据（assets 中的 JSON 文件）。
 */
public class Urls {
    public static String SERVICE_BASE_URL;

    // 用户
    public static String LOGIN_INIT_POST_URL;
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
    public static String APPOINTMENT_EXPERTS_POST_URL;
    public static String APPOINTMENT_DATE_POST_URL;
    public static String APPOINTMENT_TIME_POST_URL;
    public static String APPOINTMENT_WITHOUT_CARD;
    public static String APPOINTMENT_TIME_REGISTER_POST_URL;
    public static String APPOINTMENT_TIME_REGISTER_POST_URL_LOC = "/assets/json/appoint_register.json";
    public static String APPOINTMENT_RECORD_POST_URL;
    public static String APPOINTMENT_CANCLE_POST_URL;
    public static String APPOINTMENT_APPROACH_URL;
    public static String GET_CHECK_APPOINT;

    // 诊间结算
    public static String CHARGE_RECORD_HALF_YEAR_POST_URL;
    public static String CHARGE_RECORD_LIST_POST_URL;
    public static String CHARGE_PAYOFF_DETAIL_POST_URL;
    public static String CHARGE_PAYOFF_DETAIL_POST_URL_LOC = "/assets/json/charge_payoff_detail.json";
    public static String CHARGE_PAYOFF_CHECK_POST_URL;
    public static String CHARGE_PAYOFF_CHECK_POST_URL_LOC = "/assets/json/charge_payoff_check.json";

    // 医院信息
    public static String QUERY_HOSPITAL_POST_URL;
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

        // 其他接口（医院、就诊卡、缴费、报告、日清单等）的地址加在这里，每行一个

        GloableConfig.UPDATE_APP = serviceBaseUrl + "rest/app/version.json";
    }
}
