/*
 * Common contract for registries that accept lifecycle listeners; the implementations differ in
 * when they call the listeners back.
 */
package com.zensator.component.task.lifecycle;

import androidx.annotation.NonNull;

public interface LifecycleRegistry {

    /**
     * 添加监听
     *
     * @param lifecycleListener
     */
    void addListener(@NonNull LifecycleListener lifecycleListener);

    /**
     * 移除监听
     *
     * @param lifecycleListener
     */
    void removeListener(@NonNull LifecycleListener lifecycleListener);
}
