package com.fenbetor.palmhospital.interfaces;

/**
 * 一个可（重新）执行的网络请求，由页面排队、重试
 */
public interface RequestFactory {
    /**
     * @param isRetry 为 true 时请求结束后回报页面的请求计数（BaseInterface.dequeRequestCount）
     */
    void executeRequest(boolean isRetry);

    /**
     * 为 true 时请求随页面 onStop 一起取消
     */
    void setRelativeLife(boolean relativeLife);

    /**
     * 回复中表示成功的字段名
     */
    void setResponseSuccess(String responseSuccess);

    /**
     * 回复中成功字段应有的值
     */
    void setResponseSuccessCode(String responseSuccessCode);
}
