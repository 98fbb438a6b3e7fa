// Stand-in for the AMap SDK (issue 5): what the navigation page tells its caller; here only that the
// page was closed.
package com.amap.api.navi;

public interface INaviInfoCallback {
    void onExitPage(int pageType);
}
