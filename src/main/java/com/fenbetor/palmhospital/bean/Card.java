package com.fenbetor.palmhospital.bean;

import java.io.Serializable;

/**
 * Base of the cards. The subclasses add their own fields; none may repeat a field
 * of this class, or Gson refuses the class.
 */
public class Card implements Serializable {

    //卡号
    private String cardNo;
    //卡类型："0" 健康卡/就诊卡，"1" 社保卡
    private String cardtype;
    //持卡人姓名
    private String name;
    //身份证号
    private String idCard;
    //卡包中该行是否滑开，只是界面状态
    private boolean open;

    public String getCardNo() {
        return cardNo;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
