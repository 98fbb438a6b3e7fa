// Stand-in for the AMap SDK: what the navigation page tells its caller; here only that the
// page was closed.
package com.amap.api.navi;

public interface INaviInfoCallback {
    void onExitPage(int pageType);
}
