/*
 * Stand-in for NoHttp's com.yolanda.nohttp.download.DownloadQueue: fetches files over
 * HttpURLConnection on background threads into "<name>.nohttp", renamed to the name when complete,
 * and posts the listener calls to the main thread. An HTTP status of 400 or more, or an I/O error,
 * is a download error.
 */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.BasicQueue;
import com.yolanda.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadQueue extends BasicQueue {

    public DownloadQueue(int threadPoolSize) {
        super(threadPoolSize);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                download(what, request, listener);
            }
        });
    }

    private void download(final int what, DownloadRequest request, final DownloadListener listener) {
        File folder = new File(request.fileFolder);
        final File file = new File(folder, request.filename);
        File part = new File(folder, request.filename + ".nohttp");
        try {
            if (!file.exists() || request.isDeleteOld) {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                connection.setRequestMethod(request.method.name());
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("Server error: HTTP " + code);
                }
                final long total = connection.getContentLengthLong();
                final Headers headers = new Headers(connection.getHeaderFields());
                post(new Runnable() {
                    @Override
                    public void run() {
                        // This stub never resumes: it always reports isResume false and a
                        // rangeSize of 0, and it fetches the whole file again. NoHttp, with a
                        // range request, can continue a partial download and report the bytes
                        // already saved.
                        listener.onStart(what, false, 0, headers, total);
                    }
                });
                folder.mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int shown = -1;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != shown) {
                            shown = progress;
                            progress(what, listener, progress, total);
                        }
                    }
                    if (shown != 100) {
                        progress(what, listener, 100, total);
                    }
                } finally {
                    out.close();
                    in.close();
                    connection.disconnect();
                }
                if ((file.exists() && !file.delete()) || !part.renameTo(file)) {
                    throw new IOException("Cannot save " + file);
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, file.getAbsolutePath());
                }
            });
        } catch (final Exception e) {
            part.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadError(what, e);
                }
            });
        }
    }

    private static void progress(final int what, final DownloadListener listener, final int progress, final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(what, progress, total);
            }
        });
    }
}
