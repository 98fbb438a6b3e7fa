package com.zensator.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zensator.task.NetworkUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Delivers task callbacks on the main thread. A full TaskCallback takes precedence over the
 * individual actions.
 */
public class UiTaskCallback<T> implements TaskCallback<T> {

    private TaskCallback<T> callback;
    /**
     * Only the first of onSuccess or onError is delivered. Once set, start and stop are skipped
     * too.
     */
    private volatile AtomicBoolean finished = new AtomicBoolean(false);
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private UiAction startAction;
    private UiAction stopAction;
    private TaskMarker cancelMarker;

    private ResultCallback<T> resultCallback;
    private ResultCallback<String> errorCallback;

    @Override
    public void onSuccess(final T result) {
        // compareAndSet allows exactly one terminal delivery even when threads race.
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                } else if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
                // Clears any pending start or stop posts and drops all listener references.
                release();
            }
        });
    }

    @Override
    public void onError(final String message, final Throwable throwable) {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        mainHandler.post(
            new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(message, throwable);
                    } else if (errorCallback != null) {
                        errorCallback.onResult(message);
                    }else {
                        if (throwable != null ){
                            throw new RuntimeException("错误未捕获:" + Log.getStackTraceString(throwable));
                        }
                        throw new RuntimeException("错误未捕获:" + message);
                    }
                    release();
                }
            }
        );
    }

    public void release() {
        finished.set(true);
        // Drops every pending post from this handler, including a terminal result that has not
        // been delivered yet.
        mainHandler.removeCallbacksAndMessages(null);
        callback = null;
        startAction = null;
        stopAction = null;
        cancelMarker = null;
        resultCallback = null;
        errorCallback = null;
    }

    @Override
    public void onStart() {
        // finished is checked when posting, not when the post runs; release clears posts that are
        // still pending.
        if (finished.get()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                } else if (startAction != null) {
                    startAction.call();
                }
            }
        });
    }

    @Override
    public void onStop() {
        if (finished.get()) {
            return;
        }
        // On the main thread the stop is delivered synchronously; from any other thread it is
        // posted.
        if (NetworkUtils.isMainThread()) {
            if (callback != null) {
                callback.onStop();
            } else if (stopAction != null) {
                stopAction.call();
            }
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStop();
                } else if (stopAction != null) {
                    stopAction.call();
                }
            }
        });
    }
}
