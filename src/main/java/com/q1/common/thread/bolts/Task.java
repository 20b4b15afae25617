/*
 * Runs work on an executor without waiting. call wraps the Callable in a Runnable, hands it to the
 * given executor and returns a new Task at once, before the work runs. The Callable's return value
 * is not kept. UI_THREAD_EXECUTOR posts to the main looper. BACKGROUND_EXECUTOR is also the pool
 * on which HttpUtils runs its requests and downloads.
 */
package com.q1.common.thread.bolts;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs a Callable on an executor. An exception thrown by the work is logged, not thrown to the
 * caller.
 */
public class Task<TResult> {
    /**
     * Posts each command to the main thread's queue.
     */
    public static final Executor UI_THREAD_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * A cached pool creates threads as needed and reuses idle ones, so one slow request does not
     * hold up others. Daemon threads do not block JVM exit.
     */
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "q1-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Task() {
    }

    public static <TResult> Task<TResult> call(final Callable<TResult> callable, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callable.call();
                } catch (Exception e) {
                    // Only Exception is caught, so an Error still escapes on the executor's
                    // thread.
                    Log.w("Task", "task failed", e);
                }
            }
        });
        return new Task<>();
    }

    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        return call(callable, BACKGROUND_EXECUTOR);
    }
}
