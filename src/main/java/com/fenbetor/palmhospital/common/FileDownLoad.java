/*
 * Wraps a NoHttp download queue, and each instance owns its own queue. asyncDownLoadFile adds one
 * GET download request, starts the queue, and passes progress to an optional ProgressBar and
 * ProgressDialog. The caller's callback gets the saved file path when the download finishes, or
 * null when it fails or is cancelled.
 */
package com.fenbetor.palmhospital.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.ProgressBar;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

public class FileDownLoad{

    private DownloadQueue downLoadQueue = null;

    public FileDownLoad(){
        downLoadQueue = NoHttp.newDownloadQueue();
    }

    public void asyncDownLoadFile(final Activity context,String url,String savePath,String saveFile,final ProgressBar pb,final ProgressDialog pd,final CallBackInterface<String> callBack){
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, RequestMethod.GET, savePath, saveFile, false, true);
        DownloadListener downLoadListener = new DownloadListener() {

            @Override
            public void onDownloadError(int what, Exception exception) {
                callBack.callBack(null);
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                // Both progress views are optional. The max is fixed at 100 so percentage progress
                // maps straight across; for example, 42 fills 42 of 100.
                if(pb!=null) {
                    pb.setMax(100);
                }
                if(pd!=null) {
                    pd.setMax(100);
                }
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
                if(pb!=null) {
                    pb.setProgress(progress);
                }
                if(pd!=null) {
                    pd.setProgress(progress);
                }
            }

            @Override
            public void onFinish(int what, String filePath) {
                callBack.callBack(filePath);
            }

            @Override
            public void onCancel(int what) {
                callBack.callBack(null);
            }
        };
        // Every request is queued with the what code 0, which the listener never reads.
        downLoadQueue.add(0, downloadRequest, downLoadListener);
        downLoadQueue.start();

    }


}
