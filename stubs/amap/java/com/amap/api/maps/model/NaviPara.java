// Stand-in for the AMap SDK: the destination handed to the external AMap app.
package com.amap.api.maps.model;

public class NaviPara {
    private LatLng targetPoint;

    public void setTargetPoint(LatLng targetPoint) {
        this.targetPoint = targetPoint;
    }

    public LatLng getTargetPoint() {
        return targetPoint;
    }
}
