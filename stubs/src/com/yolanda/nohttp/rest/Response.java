/*
 * Stand-in for NoHttp's com.yolanda.nohttp.rest.Response: the parsed reply and the time it took.
 */
package com.yolanda.nohttp.rest;

public class Response<T> {

    private final T result;
    private final long networkMillis;

    public Response(T result, long networkMillis) {
        this.result = result;
        this.networkMillis = networkMillis;
    }

    public T get() {
        return result;
    }

    public long getNetworkMillis() {
        return networkMillis;
    }
}
