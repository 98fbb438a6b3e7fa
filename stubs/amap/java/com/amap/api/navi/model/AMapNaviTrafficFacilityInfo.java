// Stand-in for the AMap SDK (issue 5): a navigation callback argument; empty, as nothing reads it.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
