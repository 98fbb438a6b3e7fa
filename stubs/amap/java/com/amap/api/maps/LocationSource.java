// Stand-in for the AMap SDK: a source of device fixes the map activates while its
// my-location layer is on, and which feeds fixes back through the listener it is given.
package com.amap.api.maps;

import com.amap.api.location.AMapLocation;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(AMapLocation location);
    }
}
