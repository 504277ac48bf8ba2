/*
 * Stand-in for NoHttp's com.yolanda.nohttp.rest.OnResponseListener. All calls come on the main
 * thread: onStart, then onSucceed or onFailed, then onFinish.
 */
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

    void onFinish(int what);
}
