/*
 * A singleton that hands out lifecycle registries. An activity or fragment gets the registry of a
 * tagged LifecycleFragment in its fragment manager, and that fragment is created and committed on
 * the first request. The immediate registry is a single shared instance. The pending map holds a
 * fragment only between its creation and its synchronous commit.
 */
package com.zensator.component.task.lifecycle;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.ConcurrentHashMap;

public class LifecycleRegistryProvider {

    private static volatile LifecycleRegistryProvider instance;

    private ImmediateLifecycleRegistry immediateRegistry;

    private ConcurrentHashMap<FragmentManager, LifecycleFragment> pendingFragments;

    private LifecycleRegistryProvider() {
        pendingFragments = new ConcurrentHashMap<>();
    }

    public static LifecycleRegistryProvider getInstance() {
        if (instance == null) {
            synchronized (LifecycleRegistryProvider.class) {
                if (instance == null) {
                    instance = new LifecycleRegistryProvider();
                }
            }
        }
        return instance;
    }

    private LifecycleRegistry findRegistry(FragmentManager fragmentManager) {
        // The fixed tag lets later calls find the same fragment, so every caller that shares a
        // fragment manager also shares one registry.
        LifecycleFragment fragment = (LifecycleFragment) fragmentManager.findFragmentByTag("tag_async_lifecycle");
        if (fragment == null) {
            fragment = pendingFragments.get(fragmentManager);
            if (fragment == null) {
                fragment = new LifecycleFragment();
                pendingFragments.put(fragmentManager, fragment);
                // commitNowAllowingStateLoss adds the fragment synchronously, so findFragmentByTag
                // sees it once the call returns and the pending entry can be dropped; the commit
                // also goes through after the host has saved its state.
                fragmentManager.beginTransaction().add(fragment, "tag_async_lifecycle").commitNowAllowingStateLoss();
                pendingFragments.remove(fragmentManager);
            }
        }
        return fragment.getRegistry();
    }

    public LifecycleRegistry getImmediateRegistry(Context context) {
        if (immediateRegistry == null) {
            immediateRegistry = new ImmediateLifecycleRegistry();
        }
        return immediateRegistry;
    }

    public LifecycleRegistry getFragmentRegistry(Fragment fragment) {
        return findRegistry(fragment.getChildFragmentManager());
    }

    public LifecycleRegistry getActivityRegistry(FragmentActivity activity) {
        return findRegistry(activity.getSupportFragmentManager());
    }

}
