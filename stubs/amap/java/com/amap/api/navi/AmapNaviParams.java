// Stand-in for the AMap SDK: what the navigation page is asked to show (start, way points,
// end, travel mode, page) and its voice/recalculation switches.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    final Poi start;
    final List<Poi> ways;
    final Poi end;
    final AmapNaviType naviType;
    final AmapPageType pageType;
    boolean useInnerVoice;
    boolean needCalculateRouteWhenPresent;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.naviType = naviType;
        this.pageType = pageType;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }

    public void setNeedCalculateRouteWhenPresent(boolean need) {
        this.needCalculateRouteWhenPresent = need;
    }
}
