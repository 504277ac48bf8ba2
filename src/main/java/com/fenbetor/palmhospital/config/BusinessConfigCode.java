package com.fenbetor.palmhospital.config;

/**
 * 医院业务配置项的key
 */

public class BusinessConfigCode {


    /**
     * 支持挂号功能
     *
     */

    /**
     * 支持医院的开始挂号时间,从currentDate开始，取值范围字典
     * 0：均不支持，该字段可不存在
     * 1：未来当天，2：未来1天，3：未来2天，4：未来3天，5：未来4天，6：未来5天，7：未来6天,8:未来7天
     */
    public static String APPOINTMENT_BENGINTIME = "APPOINTMENT_BENGINTIME";

    /**
     * 支持医院的停止挂号时间,从currentDate开始的时间点，取值范围字典
     * 0：均不支持，该字段可不存在
     * 1：未来当天，2：未来1天，3：未来2天，4：未来3天，5：未来4天，6：未来5天，7：未来6天,8:未来7天
     */
    public static String APPOINTMENT_CANCELTIME = "APPOINTMENT_CANCELTIME";

    /**
     * 是否支持医院当日挂号
     * 1：支持，0：不支持，该字段可不存在
     */
    public static String APPOINTMENT_CANCELTODAY = "APPOINTMENT_CANCELTODAY";

    /**
     * 是否支持预约挂号时显示医生头像
     * 1：支持，0：不支持，该字段可不存在
     */
    public static String APPOINTMENT_DOCTORPHOTO = "APPOINTMENT_DOCTORPHOTO";

    /**
     * 预约挂号流程为字典值，目前支持二种类型
     * 1：新版，2：旧版，0：不支持，该参数可不存在
     */
    public static String APPOINTMENT_FLOWTYPE = "APPOINTMENT_FLOWTYPE";

    /**
     * 是否需要预约楼号
     * 1：需要,0:不需要
     */
    public static String APPOINTMENT_NEEDBOOKBUILDING = "APPOINTMENT_NEEDBOOKBUILDING";

    /**
     * 本人建档是否要求输入出生日期
     * 1：需要,0:不需要
     */
    public static String APPOINTMENT_NEEDINPUTBIRTHDAY = "APPOINTMENT_NEEDINPUTBIRTHDAY";

    /**
     * 本人建档是否要求输入性别
     * 1：需要,0:不需要
     */
    public static String APPOINTMENT_NEEDINPUTSEX = "APPOINTMENT_NEEDINPUTSEX";

    /**
     * 医院在挂号界面是否显示“急诊”，取值：1：需要,0:不需要，默认值0
     */
    public static String APPOINTMENT_NEEDJUDGE = "APPOINTMENT_NEEDJUDGE";

    /**
     * 是否需要显示动态交互页面，取值：1：需要,0:不需要，默认值1
     */
    public static String APPOINTMENT_NEEDPRECHAGREBACK = "APPOINTMENT_NEEDPRECHAGREBACK";

    /**
     * 停止预约挂号时间范围（与currentDate比），云端字典值，支持多个时间范围(与currentDate比),价格相同；
     *    0：不限制；
     * 	如果为-10~20,则只能挂-10天到20天的号，否则都不能挂。
     * 	如果未配置，则默认为0
     */
    public static String APPOINTMENT_NUMBERINTERVAL = "APPOINTMENT_NUMBERINTERVAL";

    /**
     * 是否需要填风险预交金，1为是，0为否
     * 参与预交金、预约、缴费的医院均适用
     * 若字典值为空则默认为1
     */
    public static String APPOINTMENT_PRECHAGREBACKMONEY = "APPOINTMENT_PRECHAGREBACKMONEY";



    /**
     * 支持检查检验报告相关功能
     *
     */

    /**
     * 医院是否有医学影像权限配置,1-配置，0-未配置
     */
    public static String MEDICALIMAGE_HASIMAGE = "MEDICALIMAGE_HASIMAGE";


    /**
     * 支持入院通知功能
     *
     */

    /**
     * "入院通知选择全部出现在医护服务分组中。
     * 	（1）同时支持住院预交金和住院费用楼拦转，展示入院通知并带出切换按钮。
     * 	（2）只支持住院预交金，出现入院通知。
     * 	（3）只支持住院费用楼拦转，出现入院通知。
     * 	（4）同时不支持同时不支持住院预交金和住院费用楼拦转不支持住院预交金和住院费用楼拦转,不展示入院通知 。
     */
    public static String NURSEGUIDE = "NURSEGUIDE";


    /**
     * 支持自助建床位
     *
     */

    /**
     * 是否支持自助建床位（建床有前提：先建档）（必传）
     */
    public static String SELFHELPBOOKBUILDING = "SELFHELPBOOKBUILDING";


    /**
     * 支持充值缴费功能
     *
     */

    /**
     * 是否支持有多块充值方式
     */
    public static String TOPUP_MULTIPLETYPE = "TOPUP_MULTIPLETYPE";

    /**
     * 是否需要就诊人判断 1：需要 0：不需要
     */
    public static String TOPUP_NEEDJUDGE = "TOPUP_NEEDJUDGE";


    /**
     * 具体资源配置项
     *
     */

    /**
     * 支持健康卡
     */
    public static String SUPPORT_HEALTHCARD = "SUPPORT_HEALTHCARD";

    /**
     * 充值缴费个人中心显示充值入口
     */
    public static String NEED_SHOW_TOPUPINCENTER= "NEED_SHOW_TOPUPINCENTER";

    /**
     * 支持社保卡
     */
    public static String SUPPORT_SSCARD = "SUPPORT_SSCARD";


   /**
     * 支持缴费就诊卡
     */
    public static String CHARGEPAYOFF_SUPPORT_HEALTHCARD = "CHARGEPAYOFF_SUPPORT_HEALTHCARD";

    /**
     *是否支持江康通绑定 1：支持 0：不支持
     */
    public static String SUPPORT_JKT = "SUPPORT_JKT";

    /**
     *是否支持月票查询
     */
    public static String SUPPORT_PARK_QUERY = "SUPPORT_PARK_QUERY";

    /**
     *是否支持已有过注册用户
     */
    public static String APPOINTMENT_SUPPORT_NOCARD = "APPOINTMENT_SUPPORT_NOCARD";

    /**
     *是否支持预约服务协议展示，实名建档 	0不显示 1显示
     */
    public static String APPOINTMENT_AGREEMENT = "APPOINTMENT_AGREEMENT";

    /**
     *是否支持上传图文咨询，0：不支持 1：支持
     */
    public static String SUPPORT_CONSULTATION = "SUPPORT_CONSULTATION";

    /**
     *是否支持检查报告单合并查看，可为每个医院进行独立配置。
     */
    public static String MERG_REPORT = "MERG_REPORT";

    /**
     *是否支持新版住院费能平台缴费，0：不支持 1：支持
     */
    public static String SUPPORT_PAYORDER_PLATFORM = "SUPPORT_PAYORDER_PLATFORM";

    /**
     *是否支持缴费切换金华新版住院缴费平台的配置，0：不支持 1：支持
     */
    public static String SUPPORT_HOSPITALNEW = "SUPPORT_HOSPITALNEW";

    /**
     *是否支持预约服务：0：不支持、1：支持，不传默认是0
     */
    public static String SUPPORT_APPOINTMENT_FUNCTION = "SUPPORT_APPOINTMENT_FUNCTION";

    /**
     *是否支持门诊记录、住院记录中显示结算时间：0：不支持、1：支持，不传默认是0
     */
    public static String SUPPORT_SHOW_SETTLEMENTTIME = "SUPPORT_SHOW_SETTLEMENTTIME";

    /**
     *是否支持门诊记录、住院记录中显示身份证相关字段：0：不支持、1：支持，不传默认是0
     */
    public static String SUPPORT_SHOW_IDCARD = "SUPPORT_SHOW_IDCARD";

    /**
     * 是否支持门诊二维码: 0：不支持、1：支持，不传默认是0
     */
    public static String SUPPORT_QR_CODE = "SUPPORT_QR_CODE";
    
    /**
     * 是否支持门诊交易记录分类接口 0 分类、java判断 1java分类
     */
    public static String SUPPORT_DIVIDE_TYPE = "OUTPATIENT_SEPARATE_HOSPITAL";

    /**
     * 是否支持预约取消功能:0：不支持、1：支持，不传默认是0
     */
    public static String SUPPORT_APPOINTMENT_CANCEL = "SUPPORT_APPOINTMENT_CANCEL";

    /**
     * 是否支持基金消费记录功能:0：不支持、1：支持，不传默认是0
     */
    public static String SUPPORT_YBHBJL = "SUPPORT_YBHBJL";

    /**
     * 是否支持住院预缴金功能:0：不支持、1：支持，不传默认是0
     */
    public static String SUPPORT_PREPAY = "SUPPORT_PREPAY";

    /**
     * 是否支持邮箱功能:0：不支持、1：支持，不传默认是1
     */
    public static String SUPPORT_EAMIL = "SUPPORT_EAMIL";

    /**
     * 是否支持当天医保支付功能:0：不支持、1：支持，不传默认是0
     */

    public static String SUPPORT_DAYLIST_YBZF_TOTAL = "SUPPORT_DAYLIST_YBZF_TOTAL";

    /**
     * 支持有走廊版就诊提醒
     */
    public static String SUPPORT_YJJCZ = "SUPPORT_YJJCZ";


    /**
     * 支持有名医介绍
     */
    public static String SUPPORT_MZJS = "SUPPORT_MZJS";




}
