/*
 * Stand-in for NoHttp's com.yolanda.nohttp.rest.RequestQueue: runs requests on background threads
 * and posts onStart, then onSucceed or onFailed, then onFinish to the main thread. A request whose
 * sign was cancelled, queued or in flight, gets no further calls.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicQueue;

import java.util.ArrayList;
import java.util.List;

public class RequestQueue extends BasicQueue {

    /** Requests added and not yet finished. */
    private final List<Request<?>> live = new ArrayList<Request<?>>();

    public RequestQueue(int threadPoolSize) {
        super(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        synchronized (live) {
            live.add(request);
        }
        enqueue(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    synchronized (live) {
                        live.remove(request);
                    }
                    return;
                }
                deliver(request, false, new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                long begin = System.currentTimeMillis();
                T result = null;
                Exception error = null;
                try {
                    result = request.parse(request.send());
                } catch (Exception e) {
                    error = e;
                }
                final long millis = System.currentTimeMillis() - begin;
                final T reply = result;
                final Exception exception = error;
                deliver(request, false, new Runnable() {
                    @Override
                    public void run() {
                        if (exception == null) {
                            listener.onSucceed(what, new Response<T>(reply, millis));
                        } else {
                            listener.onFailed(what, request.getUrl(), null, exception, request.responseCode, millis);
                        }
                    }
                });
                deliver(request, true, new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    public void cancelBySign(Object sign) {
        synchronized (live) {
            for (Request<?> request : live) {
                request.cancelBySign(sign);
            }
        }
    }

    /**
     * Posts a listener call, dropped if the request's sign was cancelled by then. The last call of a
     * request takes it off the live list.
     */
    private void deliver(final Request<?> request, final boolean last, final Runnable call) {
        post(new Runnable() {
            @Override
            public void run() {
                if (last) {
                    synchronized (live) {
                        live.remove(request);
                    }
                }
                if (!request.isCanceled()) {
                    call.run();
                }
            }
        });
    }
}
