/*
 * Part of the NoHttp stand-in (a helper, not a NoHttp class): the common ground of RequestQueue and
 * DownloadQueue. Work added runs on background threads once start() was called; listener calls
 * are posted to the main thread.
 */
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BasicQueue {

    private final ThreadPoolExecutor executor;
    private final List<Runnable> waiting = new ArrayList<Runnable>();
    private boolean started;

    protected BasicQueue(int threadPoolSize) {
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable work) {
                Thread thread = new Thread(work, "NoHttp");
                thread.setDaemon(true);
                return thread;
            }
        });
        // Idle threads end, so queues that are no longer used hold none.
        executor.allowCoreThreadTimeOut(true);
    }

    protected synchronized void enqueue(Runnable work) {
        if (started) {
            executor.execute(work);
        } else {
            waiting.add(work);
        }
    }

    /**
     * Runs the work added so far and all that is added later. Calling it again changes nothing.
     */
    public synchronized void start() {
        started = true;
        for (Runnable work : waiting) {
            executor.execute(work);
        }
        waiting.clear();
    }

    protected static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }
}
