package com.zensator.task;

import androidx.annotation.UiThread;

public interface TaskCallback<T> {

    @UiThread
    void onSuccess(T result);

    @UiThread
    void onError(String message, Throwable throwable);

    @UiThread
    void onStart();

    @UiThread
    void onStop();
}
