/*
 * A registry with no host lifecycle: each listener is started the moment it is added and is never
 * stored, stopped or destroyed, so removing one has nothing to do.
 */
package com.zensator.component.task.lifecycle;

import androidx.annotation.NonNull;

public class ImmediateLifecycleRegistry implements LifecycleRegistry {

    @Override
    public void addListener(@NonNull LifecycleListener lifecycleListener) {
        lifecycleListener.onStart();
    }

    @Override
    public void removeListener(@NonNull LifecycleListener lifecycleListener) {

    }
}
