/*
 * Navigation screen that reads start and end coordinates from the launching intent and passes
 * them, along with its map view, to the base navigation activity.
 */
package com.zensator.page.activity

import android.os.Bundle
import com.amap.api.maps.MapView
import com.amap.api.navi.model.NaviLatLng
import com.zensator.common.base.BaseViewModel
import com.travel.edriver.R

/**
 * 开始导航页面
 */
class StartNavigationActivity : BaseNavigationActivity<BaseViewModel>() {

    /**
     * 开始点、结束点
     */
    private var startLatLng: NaviLatLng? = null
    private var endLatLng: NaviLatLng? = null
    override fun getLayoutId(): Int = R.layout.activity_start_navigation
    override fun getStartPoint(): NaviLatLng {
        // A missing extra yields a default NaviLatLng rather than null.
        return startLatLng ?: NaviLatLng()
    }
    override fun getEndPoint(): NaviLatLng {
        return endLatLng ?: NaviLatLng()
    }

    companion object {}
    override fun initData(savedInstanceState: Bundle?) {
        startLatLng = intent.getParcelableExtra<NaviLatLng>("START_LATLNG")
        endLatLng = intent.getParcelableExtra<NaviLatLng>("END_LATLNG")
        setMapView(findViewById<MapView>(R.id.mv_map))
        // The points and map view are set before super.initData, so the base class sees them when
        // it runs.
        super.initData(savedInstanceState)
    }
}
