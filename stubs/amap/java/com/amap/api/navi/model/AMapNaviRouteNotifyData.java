// Stand-in for the AMap SDK: a navigation callback argument; empty, as nothing reads it.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
