/*
 * Stand-in for NoHttp's com.yolanda.nohttp.rest.Request: one HTTP request over HttpURLConnection,
 * with its headers, optional JSON body, timeouts, retries on I/O errors and cancel sign.
 * Subclasses turn the reply body into T.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private String body;
    private String contentType;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int retryCount;
    private Object cancelSign;
    private volatile boolean canceled;
    /** The HTTP status of the last reply, 0 when there was none. */
    int responseCode;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setAccept(String accept) {
        headers.put("Accept", accept);
    }

    public void removeAllHeader() {
        headers.clear();
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setDefineRequestBodyForJson(JSONObject json) {
        body = json.toString();
        contentType = "application/json; charset=utf-8";
    }

    public void setCacheMode(CacheMode cacheMode) {
        // No cache is kept: every request goes to the network.
    }

    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    void cancelBySign(Object sign) {
        if (sign != null && sign.equals(cancelSign)) {
            canceled = true;
        }
    }

    boolean isCanceled() {
        return canceled;
    }

    /**
     * Sends the request, trying again on I/O errors as often as the retry count says, and returns
     * the reply body (of an error reply too).
     */
    String send() throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return sendOnce();
            } catch (IOException e) {
                if (attempt >= retryCount) {
                    throw e;
                }
            }
        }
    }

    private String sendOnce() throws IOException {
        responseCode = 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            responseCode = connection.getResponseCode();
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Turns the reply body into the result; an exception makes the request fail.
     */
    protected abstract T parse(String body) throws Exception;
}
