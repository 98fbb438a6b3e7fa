package com.zensator.task;

import androidx.annotation.UiThread;

public interface UiAction {
    @UiThread
    void call();
}
