// Stand-in for the AMap SDK: the SDK's ready-made route/navigation page. That page is the
// native navigation engine's, which cannot run here, so it is not opened: the callback is told (on
// the main looper) that the page was closed, with the requested page type's ordinal.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, final AmapNaviParams params, final INaviInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onExitPage(params.pageType.ordinal()));
    }
}
