/*
 * Forwards this fragment's own onStart, onStop and onDestroy to a FragmentLifecycleRegistry, each
 * after the superclass call, so that listeners follow the host screen.
 */
package com.zensator.component.task.lifecycle;

import androidx.fragment.app.Fragment;

public class LifecycleFragment extends Fragment {

    private FragmentLifecycleRegistry registry;

    public LifecycleFragment() {
        registry = new FragmentLifecycleRegistry();
    }

    public LifecycleRegistry getRegistry() {
        return registry;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registry.notifyDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        registry.notifyStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        registry.notifyStop();
    }
}
