/*
 * Uncaught-exception handler that logs the stack trace, then passes the crash on to the handler
 * that was default when it was built, or prints the trace itself when there was none. Because that
 * delegate is captured at construction, any other handler it should forward to must already be
 * installed.
 */
package com.fenbetor.palmhospital.common;

import android.util.Log;

/**
 * 应用的未捕获异常处理：记下日志，再交给原来的默认处理器
 */
public class AppException implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private AppException() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Application.onCreate 每次都会设置一遍，不要层层嵌套
        defaultHandler = current instanceof AppException ? ((AppException) current).defaultHandler : current;
    }

    public static Thread.UncaughtExceptionHandler getAppExceptionHandler() {
        return new AppException();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Writes only when LoggorUtil.isDebug is true; the delegation below runs either way.
        LoggorUtil.w("AppException", Log.getStackTraceString(ex));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }
}
