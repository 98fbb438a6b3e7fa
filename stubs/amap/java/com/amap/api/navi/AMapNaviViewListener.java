// Stand-in for the AMap SDK: navigation view callbacks, exactly those the app's
// navigation screens implement. The stand-in AMapNaviView calls onNaviViewLoaded; the rest answer
// touches on controls a plain view does not draw.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean locked);

    void onNaviViewLoaded();

    void onMapTypeChanged(int mapType);

    void onNaviViewShowMode(int mode);
}
