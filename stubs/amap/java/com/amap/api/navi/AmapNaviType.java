// Stand-in for the AMap SDK: travel mode for the navigation page.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER, RIDE
}
