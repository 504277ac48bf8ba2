/*
 * The operations a page provides to the network layer: a loading dialog, the content-layer state,
 * a tag for cancelling its requests, a retry queue and a count of that queue.
 */
package com.fenbetor.palmhospital.view.base;

import android.content.Context;

import com.fenbetor.palmhospital.interfaces.RequestFactory;

/**
 * 页面为网络请求提供的操作：加载框、内容层状态、请求标记与排队计数
 */
public interface BaseInterface {
    void showLoadDialog();

    void hideLoadDialog();

    void showBodyView(BaseActivity.BodyView type);

    /**
     * 页面的请求取消标记
     */
    String getPageTag();

    /**
     * 把请求放入页面队列，以便重试
     */
    void addRequest(RequestFactory rq);

    /**
     * 一个排队的请求结束
     */
    void dequeRequestCount();

    Context getContext();
}
