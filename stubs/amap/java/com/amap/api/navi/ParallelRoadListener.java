// Stand-in for the AMap SDK: parallel/elevated road reports; the stand-in's navigation
// never sends any.
package com.amap.api.navi;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;

public interface ParallelRoadListener {
    void notifyParallelRoad(int type);

    void notifyParallelRoad(AMapNaviParallelRoadStatus status);
}
