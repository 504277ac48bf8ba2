/*
 * Serializable payment option whose display name and icon key are derived from the payPlatform
 * code. Callers set payPlatform first and then call init(), because init reads that code and
 * overwrites both icon and payPlatformName. The selected flag records which option the user
 * picked. For the Unionpay code, init also reads the current hospital from HospitalManager.
 */
package com.fenbetor.palmhospital.bean;

import com.fenbetor.palmhospital.prescent.manager.HospitalManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayType implements Serializable {


    private String icon;
    private String payPlatform;
    private String payPlatformName;
    //是否被选中
    private boolean selected = false;


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public String getPayPlatformName() {
        return payPlatformName;
    }

    public void setPayPlatformName(String payPlatformName) {
        this.payPlatformName = payPlatformName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Chooses the name and icon by an exact, case-sensitive match on payPlatform. A null or
     * unlisted code falls to the final branch and gets the Unionpay name and icon. For example,
     * "WeChatPay" and "CIBWeChatPay" share the weixin_pay icon but get different names.
     */
    public void init(){
        List<String> gzList = new ArrayList<>();
        gzList.add("520321");
        gzList.add("520322");
        gzList.add("520323");
        if ("AliPay".equals(payPlatform)) {
            payPlatformName = "支付宝";
            icon = "alipay_pay";
        } else if ("Unionpay".equals(payPlatform)) {
            payPlatformName = "银联";
            icon = "unionpay_pay";
            //针对贵州定制的银联图标和名称
            if (gzList.contains(HospitalManager.getInstance().getCurrentHospital().getHospitalId())) {
                payPlatformName = "贵州农信";
                icon = "unionpay_pay_gz";
            }
        } else if ("SMXYSFZTC".equals(payPlatform)) {
            payPlatformName = "兴业收付直通车";
            icon = "xysfztc_pay";
        } else if ("WeChatPay".equals(payPlatform)){
            payPlatformName = "微信支付";
            icon = "weixin_pay";
        } else if ("CIBWeChatPay".equals(payPlatform)) {
            payPlatformName = "兴业微信支付";
            icon = "weixin_pay";
        } else {
            payPlatformName = "银联";
            icon = "unionpay_pay";
        }
    }

    @Override
    public String toString() {
        return "PayType [icon=" + icon + ", payPlatform=" + payPlatform
                + ", payPlatformName=" + payPlatformName + ", selected="
                + selected + "]";
    }

}
