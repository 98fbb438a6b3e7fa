// Stand-in for the AMap SDK: elevated/main-road flags of a parallel-road report (0 =
// unknown). The stand-in's navigation never reports parallel roads.
package com.amap.api.navi.enums;

public class AMapNaviParallelRoadStatus {
    private int mElevatedRoadStatusFlag;
    private int mParallelRoadStatusFlag;

    public int getmElevatedRoadStatusFlag() {
        return mElevatedRoadStatusFlag;
    }

    public int getmParallelRoadStatusFlag() {
        return mParallelRoadStatusFlag;
    }
}
