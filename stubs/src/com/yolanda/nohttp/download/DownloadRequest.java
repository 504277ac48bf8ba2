/*
 * Stand-in for NoHttp's com.yolanda.nohttp.download.DownloadRequest: what to fetch and where to save
 * it. With isDeleteOld a file already there is replaced, else it is kept and reported as done.
 */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.RequestMethod;

public class DownloadRequest {

    final String url;
    final RequestMethod method;
    final String fileFolder;
    final String filename;
    final boolean isDeleteOld;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String filename, boolean isDeleteOld) {
        this.url = url;
        this.method = method;
        this.fileFolder = fileFolder;
        this.filename = filename;
        this.isDeleteOld = isDeleteOld;
    }
}
