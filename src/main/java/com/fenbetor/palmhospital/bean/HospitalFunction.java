package com.fenbetor.palmhospital.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页功能. Built by Gson (login, hospital functions, backup) or by hand in HomeActivity.
 */
public class HospitalFunction implements Serializable {

    //"1" 需要登录，"0" 不需要；不能为 null
    private String isNeedLogin;
    //"1" 需要默认卡，"0" 不需要；不能为 null
    private String isNeedCard;
    //网页功能的地址，相对地址指向 assets 中的页面
    private String funUrl;
    private String funName;
    //图标的 drawable 名称
    private String funImage;
    //页面类名（按后缀匹配）
    private String activity;
    //"1" 门诊，"2" 住院，null 视为门诊
    private String functionType;
    //子功能，非空时打开功能组
    private List<Children> children;

    public String getIsNeedLogin() {
        return isNeedLogin;
    }

    public void setIsNeedLogin(String isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public String getIsNeedCard() {
        return isNeedCard;
    }

    public void setIsNeedCard(String isNeedCard) {
        this.isNeedCard = isNeedCard;
    }

    public String getFunUrl() {
        return funUrl;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public String getFunImage() {
        return funImage;
    }

    public void setFunImage(String funImage) {
        this.funImage = funImage;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getFunctionType() {
        return functionType;
    }

    public List<Children> getChildren() {
        return children;
    }

    /**
     * A function inside a function group, opened from MoreFunctionView.
     */
    public static class Children implements Serializable {

        //"1" 需要登录
        private String isNeedLogin;
        //"1" 需要默认卡
        private String isNeedCard;
        private String funName;
        //图标的 drawable 名称
        private String funImage;
        //页面类名（按后缀匹配）
        private String activity;

        public String getIsNeedLogin() {
            return isNeedLogin;
        }

        public String getIsNeedCard() {
            return isNeedCard;
        }

        public String getFunName() {
            return funName;
        }

        public String getFunImage() {
            return funImage;
        }

        public String getActivity() {
            return activity;
        }
    }
}
