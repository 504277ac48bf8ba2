/*
 * Stand-in for the SwiftPass SDK's com.switfpass.pay.bean.RequestMsg: a payment request.
 */
package com.switfpass.pay.bean;

/**
 * Keeps the money, token id, trade type and app id passed to its setters.
 */
public class RequestMsg {

    private double money;
    private String tokenId;
    private String tradeType;
    private String appId;

    public void setMoney(double money) {
        this.money = money;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
