/*
 * Stand-in for Hub (com.silencedut.hub, not served here), a module router: getImpl(Api.class)
 * finds the implementation of an API interface through the class <Api>_ImplHelper beside it,
 * creates it once, runs its onCreate and keeps it for every API that helper lists, so later calls
 * for any of those APIs return the same object.
 */
package com.silencedut.hub;

import android.app.Application;

import com.silencedut.hub_annotation.IFindImplClz;

import java.util.concurrent.ConcurrentHashMap;

public final class Hub {
    private static final ConcurrentHashMap<String, Object> IMPLS = new ConcurrentHashMap<>();
    private static Application application;

    private Hub() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static synchronized <T extends IHub> T getImpl(Class<T> api) {
        Object impl = IMPLS.get(api.getCanonicalName());
        if (impl == null) {
            IFindImplClz helper;
            try {
                helper = (IFindImplClz) Class.forName(api.getName() + "_ImplHelper")
                        .getDeclaredConstructor().newInstance();
                if (!helper.getApis().contains(api.getCanonicalName())) {
                    throw new IllegalStateException(helper + " does not serve " + api.getName());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no implementation of " + api.getName(), e);
            }
            impl = helper.newImplInstance();
            for (String name : helper.getApis()) {
                IMPLS.put(name, impl);
            }
            ((IHub) impl).onCreate();
        }
        return api.cast(impl);
    }
}
