/*
 * Stand-in for NoHttp's com.yolanda.nohttp.Headers: the response headers handed to
 * DownloadListener.onStart, by name.
 */
package com.yolanda.nohttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Headers extends HashMap<String, List<String>> {

    public Headers(Map<String, List<String>> fields) {
        super(fields);
    }
}
