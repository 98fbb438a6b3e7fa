/*
 * Base activity that drives the AMap navigation engine: it plans a driving route between the start
 * and end points its subclass supplies, then starts emulated navigation once planning succeeds.
 * initData forwards saved state to the optional map view, registers this activity as the
 * navigation and parallel-road listener, and requests the route; the engine's callbacks do the
 * rest. Most callbacks are empty or only log. A route or init failure shows a toast, and
 * cancelling navigation finishes the activity. onDestroy stops navigation and releases the shared
 * engine.
 */
package com.zensator.page.activity

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import ext.AppContext.ActionRunner
import com.amap.api.maps.MapView
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.ParallelRoadListener
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.services.core.AMapException
import com.zensator.baselib.utils.LogUtils
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel

abstract class BaseNavigationActivity<VM : BaseViewModel> :
    BaseActivity<VM>(),
    AMapNaviListener,
    AMapNaviViewListener,
    ParallelRoadListener
{
    companion object

    // Optional, and every lifecycle forward below is null-safe, so with no view set only the
    // navigation engine runs.
    private var mapView: MapView? = null
    // Null until initData assigns it, and onDestroy only stops and destroys the engine when it was
    // set.
    private var navi: AMapNavi? = null

    // calculateDriveRoute takes lists, so initData appends one point to each; nothing here ever
    // clears them.
    private val routeStarts = mutableListOf<NaviLatLng>()
    private val routeEnds = mutableListOf<NaviLatLng>()

    // Read once in initData, before the route request, so a subclass must be able to produce it at
    // that point.
    abstract fun getStartPoint(): NaviLatLng

    abstract fun getEndPoint(): NaviLatLng

    // Exposed to Java as setNaviMapView; it must be called before initData, or the view never
    // receives onCreate with the saved state.
    @JvmName("setNaviMapView")
    fun setMapView(pmMapView: MapView?) {
        this.mapView = pmMapView
    }

    override fun initData(savedInstanceState: Bundle?) {
        try {
            mapView?.onCreate(savedInstanceState)
            navi = AMapNavi.getInstance(applicationContext)
            // Listeners are registered before the route request, so the calculation result reaches
            // this activity's callbacks.
            navi?.addAMapNaviListener(this)
            navi?.addParallelRoadListener(this);
            navi?.setUseInnerVoice(true, true)
            // This is the emulated speed used by startNavi(2) once the route is calculated.
            navi?.setEmulatorNaviSpeed(75)
            routeStarts.add(getStartPoint())
            routeEnds.add(getEndPoint())
            // The result comes back through onCalculateRouteSuccess or onCalculateRouteFailure
            // taking an AMapCalcRouteResult, not as a return value.
            navi?.calculateDriveRoute(routeStarts, routeEnds, null, 0)
        } catch (e: AMapException) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
        // The engine is stopped before AMapNavi.destroy releases the shared instance.
        if (navi != null) {
            navi!!.stopNavi()
            AMapNavi.destroy()
        }
    }

    // Logs the error code and description, then shows both the error detail and description to the
    // user in a long toast.
    override fun onCalculateRouteFailure(result: AMapCalcRouteResult) {
        Log.e("dm", "--------------------------------------------")
        Log.i(
            "dm", "路线计算失败：错误码=" + result.errorCode + ",Error Message= "
            + result.errorDescription
        )
        Log.i("dm", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/")
        Log.e("dm", "--------------------------------------------")
        Toast.makeText(this, "errorInfo：" + result.errorDetail + ", Message：" + result.errorDescription, Toast.LENGTH_LONG)
            .show()
    }


    override fun onInitNaviSuccess() {

    }

    // The result object is not read; navigation simply follows the route the engine has just
    // calculated.
    override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
        navi?.startNavi(2) // 2: emulated navigation
    }

    // Only logs, so the activity stays open after the emulated run ends.
    override fun onEndEmulatorNavi() {
        ActionRunner.run {
            LogUtils.e("BaseNavigationActivity", "结束模拟导航")
        }
    }

    // Arrival only logs; nothing here closes the activity or stops navigation.
    override fun onArriveDestination() {
        ActionRunner.run {
            LogUtils.e("BaseNavigationActivity", "onArriveDestination")
        }
    }


    override fun onGetNavigationText(text: String?) {

    }

    override fun onLocationChange(location: AMapNaviLocation?) {

    }

    override fun updateCameraInfo(infos: Array<out AMapNaviCameraInfo>?) {

    }

    override fun showCross(cross: AMapNaviCross?) {

    }

    override fun updateIntervalCameraInfo(firstInfo: AMapNaviCameraInfo?, secondInfo: AMapNaviCameraInfo?, type: Int) {

    }

    override fun hideCross() {

    }

    override fun hideModeCross() {

    }

    override fun showLaneInfo(info: AMapLaneInfo?) {

    }

    override fun showLaneInfo(laneInfos: Array<out AMapLaneInfo>?, laneBackgroundInfo: ByteArray?, laneRecommendedInfo: ByteArray?) {

    }

    override fun showModeCross(cross: AMapModelCross?) {

    }

    override fun hideLaneInfo() {

    }

    // Empty, because failures are handled by the AMapCalcRouteResult overload above.
    override fun onCalculateRouteFailure(errorCode: Int) {

    }

    // Empty, because successful calculations are handled by the AMapCalcRouteResult overload
    // above.
    override fun onCalculateRouteSuccess(routeIds: IntArray?) {

    }

    // Only tells the user; no retry is attempted, and the route request made in initData is not
    // repeated.
    override fun onInitNaviFailure() {
        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show()
    }

    override fun onGetNavigationText(type: Int, text: String?) {

    }

    override fun onArrivedWayPoint(index: Int) {
        ActionRunner.run {
            LogUtils.e("BaseNavigationActivity", "onArrivedWayPoint")
        }
    }

    override fun onGpsOpenStatus(enabled: Boolean) {

    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {

    }

    override fun onNaviRouteNotify(data: AMapNaviRouteNotifyData?) {

    }

    override fun onPlayRing(type: Int) {

    }

    override fun onServiceAreaUpdate(infos: Array<out AMapServiceAreaInfo>?) {

    }

    override fun OnUpdateTrafficFacility(info: AMapNaviTrafficFacilityInfo?) {

    }

    override fun OnUpdateTrafficFacility(infos: Array<out AMapNaviTrafficFacilityInfo>?) {

    }

    override fun updateAimlessModeCongestionInfo(info: AimLessModeCongestionInfo?) {

    }

    override fun updateAimlessModeStatistics(stat: AimLessModeStat?) {

    }

    // Logs each of the two status flags separately; each is checked only for the values 1 and 2,
    // and any other value logs nothing.
    override fun notifyParallelRoad(aMapNaviParallelRoadStatus: AMapNaviParallelRoadStatus) {
        if (aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag() == 1) {
            Log.d("wlx", "当前在高架上")
        } else if (aMapNaviParallelRoadStatus.getmElevatedRoadStatusFlag() == 2) {
            Log.d("wlx", "当前在高架下")
        }

        if (aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag() == 1) {
            Log.d("wlx", "当前在主路")
        } else if (aMapNaviParallelRoadStatus.getmParallelRoadStatusFlag() == 2) {
            Log.d("wlx", "当前在辅路")
        }
    }

    override fun notifyParallelRoad(type: Int) {

    }

    override fun onNaviSetting() {
        ActionRunner.run {
            LogUtils.e("BaseNavigationActivity", "onNaviSetting")
        }
    }

    override fun onNaviViewLoaded() {
        ActionRunner.run {
            LogUtils.e("BaseNavigationActivity", "onNaviViewLoaded")
        }
    }

    override fun onNaviViewShowMode(mode: Int) {
        ActionRunner.run {
            LogUtils.e("BaseNavigationActivity", "onNaviViewShowMode")
        }
    }

    // Finishing the activity leads to onDestroy, which stops navigation and destroys the engine.
    override fun onNaviCancel() {
        finish()
    }

    override fun onMapTypeChanged(mapType: Int) {
        ActionRunner.run {
            LogUtils.e("BaseNavigationActivity", "onMapTypeChanged")
        }
    }

    override fun onNaviMapMode(mode: Int) {

    }

    override fun onNaviTurnClick() {

    }

    override fun onNextRoadClick() {

    }

    override fun onScanViewButtonClick() {
        ActionRunner.run {
            LogUtils.e("BaseNavigationActivity", "onScanViewButtonClick")
        }
    }

    // Logs, then returns false, so the click is not reported as consumed here.
    override fun onNaviBackClick(): Boolean {
        ActionRunner.run {
            LogUtils.e("BaseNavigationActivity", "onNaviBackClick")
        }
        return false
    }

    // Fires after startNavi, which onCalculateRouteSuccess calls; the naviType argument is not
    // used.
    override fun onStartNavi(naviType: Int) {
        ActionRunner.run {
            LogUtils.e("BaseNavigationActivity", "开始导航回调")
        }
    }

    override fun onTrafficStatusUpdate() {

    }

    override fun onGpsSignalWeak(weak: Boolean) {

    }

    override fun onLockMap(locked: Boolean) {
        ActionRunner.run {
            LogUtils.e("BaseNavigationActivity", "onLockMap")
        }
    }

    override fun onReCalculateRouteForYaw() {

    }

    override fun onReCalculateRouteForTrafficJam() {

    }
}
