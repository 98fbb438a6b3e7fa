// Stand-in for the AMap SDK: the outcome of a route calculation: the new route ids, or an
// error code with its description.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int errorCode;
    private final int[] routeid;
    private final String errorDescription;

    public AMapCalcRouteResult(int errorCode, int[] routeid, String errorDescription) {
        this.errorCode = errorCode;
        this.routeid = routeid;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int[] getRouteid() {
        return routeid;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorDetail() {
        return errorDescription;
    }
}
