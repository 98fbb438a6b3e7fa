// Stand-in for the AMap SDK: the privacy-consent calls are accepted; this stand-in
// collects nothing, so there is nothing for them to gate.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
