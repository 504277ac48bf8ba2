/*
 * Stand-in for NoHttp's com.yolanda.nohttp.NoHttp: makes the queues and requests, which do real
 * HTTP over HttpURLConnection.
 */
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class NoHttp {

    public static void initialize(Context context) {
        // Nothing to set up: this stand-in keeps neither a cache nor cookies.
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    /**
     * A request whose reply must be a JSON object; any other body makes it fail.
     */
    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new Request<JSONObject>(url, method) {
            @Override
            protected JSONObject parse(String body) throws Exception {
                try {
                    return new JSONObject(body);
                } catch (JSONException e) {
                    throw new Exception("Parse data error: " + e.getMessage(), e);
                }
            }
        };
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(String body) {
                return body;
            }
        };
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(3);
    }

    /**
     * isRange (resuming a part already fetched) is not supported: the file is always fetched whole.
     */
    public static DownloadRequest createDownloadRequest(String url, RequestMethod method, String fileFolder,
                                                        String filename, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, method, fileFolder, filename, isDeleteOld);
    }
}
