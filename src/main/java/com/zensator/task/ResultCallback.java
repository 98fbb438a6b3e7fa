package com.zensator.task;

import androidx.annotation.UiThread;

public interface ResultCallback<T> {
    @UiThread
    void onResult(T result);
}
