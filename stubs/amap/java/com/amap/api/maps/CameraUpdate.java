// Stand-in for the AMap SDK: a camera move, computed from the current camera and the
// map view's size in pixels.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
