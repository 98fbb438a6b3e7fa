/*
 * Callbacks that a registry relays from its host: start, stop and a final destroy.
 */
package com.zensator.component.task.lifecycle;

public interface LifecycleListener {

    void onStart();

    void onStop();

    void onDestroy();

}
