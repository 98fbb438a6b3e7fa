package com.zensator.location

import com.amap.api.navi.INaviInfoCallback

/** Navigation page callbacks with nothing to do. */
open class NaviCallbackAdapter : INaviInfoCallback {
    override fun onExitPage(pageType: Int) {
    }
}
