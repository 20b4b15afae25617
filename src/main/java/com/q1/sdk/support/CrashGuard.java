/*
 * installHandler makes crashHandler the process-wide default uncaught exception handler. On a
 * crash, crashHandler calls MenderManager.uninstall("q1sdk") if Q1Mender.isMenderInstalled() is
 * true. It then passes the crash to the handler that was the default when this class was
 * initialized.
 */
package com.q1.sdk.support;

import com.q1.mender.MenderManager;
import com.q1.sdk.mender.Q1Mender;

/**
 * SDK层面监听捕获未捕获异常回调
 */
public final class CrashGuard {

    /**
     * 默认的未捕获异常处理器
     */
    private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private CrashGuard() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * defaultHandler is captured at class initialization, so a handler set after that but before
     * installHandler is not chained. When it is null, the crash goes nowhere further.
     */
    private static final Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            if (Q1Mender.isMenderInstalled()) {
                MenderManager.uninstall("q1sdk");
            }
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        }
    };

    /**
     * 安装未捕获异常监听器
     */
    public static void installHandler() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

}
