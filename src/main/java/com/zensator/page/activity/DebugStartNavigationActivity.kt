/*
 * Debug navigation screen built on DebugBaseNavigationActivity, which takes its start and end
 * points from intent extras and hands them to the base through getStartPoint and getEndPoint.
 */
package com.zensator.page.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.amap.api.navi.model.NaviLatLng
import com.zensator.common.base.BaseViewModel
import com.travel.edriver.R
import kotlinx.android.synthetic.main.activity_debug_start_navigation.*

class DebugStartNavigationActivity : DebugBaseNavigationActivity<BaseViewModel>() {

    companion object{
        /**
         * Either point may be null, since both are stored as nullable parcelable extras.
         */
        fun launch(context:Context,start:NaviLatLng?,end:NaviLatLng?){
            val intent = Intent(context,DebugStartNavigationActivity::class.java)
            intent.putExtra("START_LATLNG",start)
            intent.putExtra("END_LATLNG",end)
            context.startActivity(intent)
        }
    }

    private var startLatLng : NaviLatLng ? = null
    private var endLatLng : NaviLatLng ? = null

    override fun getEndPoint(): NaviLatLng {
        // A missing point falls back to a default-constructed NaviLatLng instead of null.
        return endLatLng ?: NaviLatLng()
    }

    override fun getStartPoint(): NaviLatLng {
        return startLatLng ?: NaviLatLng()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_debug_start_navigation
    }

    override fun initData(savedInstanceState: Bundle?) {
        startLatLng = intent.getParcelableExtra("START_LATLNG")
        endLatLng = intent.getParcelableExtra("END_LATLNG")
        // The navigation view and both points are set before super.initData, so they are already
        // in place when the base implementation runs.
        naviView = navi_view
        super.initData(savedInstanceState)
    }


}
