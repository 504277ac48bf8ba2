/*
 * A home-page advert holding only an image address, which can be replaced through setUrl.
 */
package com.fenbetor.palmhospital.bean;

import java.io.Serializable;

/**
 * 首页广告
 */
public class HospitalAd implements Serializable {

    //图片地址
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
