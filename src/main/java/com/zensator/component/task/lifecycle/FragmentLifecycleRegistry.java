/*
 * Tracks the listeners tied to one fragment and relays the fragment's start, stop and destroy
 * calls to them. It remembers whether the fragment is started or destroyed so that late listeners
 * catch up. The copy-on-write list lets a listener add or remove listeners while a notification
 * loop is running without disturbing that loop.
 */
package com.zensator.component.task.lifecycle;

import androidx.annotation.NonNull;

import com.zensator.baselib.utils.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentLifecycleRegistry implements LifecycleRegistry {

    private List<LifecycleListener> listeners;
    private boolean started;
    private boolean destroyed;

    public FragmentLifecycleRegistry() {
        listeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void addListener(@NonNull LifecycleListener lifecycleListener) {
        // Duplicates are detected with equals, so adding the same listener twice neither stores it
        // twice nor replays onStart.
        for (LifecycleListener existing : listeners) {
            if (existing.equals(lifecycleListener)) {
                return;
            }
        }
        // Listeners added after destroy get onDestroy immediately and are never kept; those added
        // while the fragment is started get onStart at once.
        if (destroyed) {
            lifecycleListener.onDestroy();
        } else {
            listeners.add(lifecycleListener);
            if (started) {
                lifecycleListener.onStart();
            }
        }
    }

    @Override
    public void removeListener(@NonNull LifecycleListener lifecycleListener) {
        listeners.remove(lifecycleListener);
    }

    public void notifyDestroy() {
        LogUtils.d("FragmentLifecycle", "onDestroy");
        // The flag is set before the loop and the list is cleared after it, so any listener added
        // from now on is destroyed at once instead of being kept.
        destroyed = true;
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
        listeners.clear();
    }

    public void notifyStart() {
        LogUtils.d("FragmentLifecycle", "onStart");
        started = true;
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    public void notifyStop() {
        LogUtils.d("FragmentLifecycle", "onStop");
        started = false;
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

}
