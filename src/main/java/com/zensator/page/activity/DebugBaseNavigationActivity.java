/*
 * Base activity for a driving-navigation screen built on the AMap navigation SDK. Subclasses must
 * assign naviView and supply start and end points. initData registers this class as the
 * navigation, view and parallel-road listener, then requests a route. A successful calculation
 * starts navigation with type 2, while a failure is logged and shown in a toast. Most SDK
 * callbacks are empty so that subclasses can override them, and the view and navigator follow the
 * activity's pause, resume and destroy.
 */
package com.zensator.page.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.zensator.common.base.BaseActivity;
import com.zensator.common.base.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class DebugBaseNavigationActivity<VM extends BaseViewModel> extends BaseActivity<VM> implements AMapNaviListener, AMapNaviViewListener, ParallelRoadListener {

    protected final List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
    protected final List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
    protected AMapNaviView naviView;
    /**
     * Obtained from AMapNavi.getInstance in initData and null until then, which is why onDestroy
     * checks it.
     */
    protected AMapNavi navi;

    /**
     * naviView must already be set, because its onCreate and listener calls come first with no
     * null check. If an AMapException is thrown, the remaining steps are skipped and no route is
     * requested.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        try {
            naviView.onCreate(savedInstanceState);
            naviView.setAMapNaviViewListener(this);

            navi = AMapNavi.getInstance(getApplicationContext());
            navi.addAMapNaviListener(this);
            navi.addParallelRoadListener(this);

            //开启内置语音播报
            navi.setUseInnerVoice(true, true);
            navi.setEmulatorNaviSpeed(75);
            startPoints.add(getStartPoint());
            endPoints.add(getEndPoint());
            // Waypoints are null, and the outcome arrives later through onCalculateRouteSuccess or
            // onCalculateRouteFailure.
            navi.calculateDriveRoute(startPoints, endPoints, null, 0);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses supply the two ends of the route; each is read once in initData and appended to
     * its list before the route request.
     */
    public abstract NaviLatLng getStartPoint();

    public abstract NaviLatLng getEndPoint();

    /**
     * 路况变化回调接口
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    /**
     * 路况变化回调接口
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    /**
     * The map view is paused and resumed together with the activity, after the superclass call
     * each time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //暂停地图的绘制
        naviView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //重新绘制加载地图
        naviView.onResume();
    }

    /**
     * A failed navigator initialization only shows a short toast; nothing retries.
     */
    @Override
    public void onInitNaviFailure() {
        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {}

    @Override
    public void onArriveDestination() {

    }

    /**
     * 路线计算失败回调
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // Logs the error code and description between separator lines and shows the detail and
        // description in a long toast; navigation is not started.
        Log.e("dm", "--------------------------------------------");
        Log.i("dm", "路线计算失败：错误码=" + aMapCalcRouteResult.getErrorCode() + ",Error Message= "
                + aMapCalcRouteResult.getErrorDescription());
        Log.i("dm", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
        Log.e("dm", "--------------------------------------------");
        Toast.makeText(this, "errorInfo：" + aMapCalcRouteResult.getErrorDetail() + ", Message："
                + aMapCalcRouteResult.getErrorDescription(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStartNavi(int type) {

    }

    /**
     * The id-array form of the success callback does nothing here; navigation starts only from the
     * result-object form below.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ids) {
    }

    /**
     * 计算路线成功回调
     *
     * @param aMapCalcRouteResult 计算路线结果类
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // Starts navigation with type 2 as soon as a route result arrives, with no step for
        // choosing among routes.
        navi.startNavi(2);
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int index) {}

    /**
     * GPS开关状态回调
     */
    @Override
    public void onGpsOpenStatus(boolean enable) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    /**
     * 更新动态巡航信息
     * @param congestionInfo
     */
    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {
    }

    /**
     * 更新动态巡航统计信息
     * @param aimLessModeStat
     */
    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] background, byte[] recommended) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    /**
     * The integer-code failure callback is ignored; failures are reported through the
     * result-object overload above.
     */
    @Override
    public void onCalculateRouteFailure(int errorInfo) {}

    @Override
    public void onGetNavigationText(String text) {

    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onGetNavigationText(int type, String text) {

    }

    @Override
    public void onGpsSignalWeak(boolean weak) {

    }
    @Override
    public void onInitNaviSuccess() {}

    @Override
    public void onMapTypeChanged(int type) {}

    @Override
    public void onNaviMapMode(int isLock) {
    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean isLock) {

    }

    /**
     * Only logs that the view has loaded. It also logs a warning not to set the map's on-loaded
     * listener, because doing so would override the SDK's own route drawing.
     */
    @Override
    public void onNaviViewLoaded() {
        Log.d("wlx", "导航页面加载成功");
        Log.d("wlx", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");

    }
    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    /**
     * Cancelling from the navigation view closes the activity, and onDestroy then stops
     * navigation.
     */
    @Override
    public void onNaviCancel() {
        finish();
    }

    @Override
    public void onNaviSetting() {
    }

    @Override
    public void onNaviViewShowMode(int type) {

    }

    @Override
    public void notifyParallelRoad(int state) {

    }

    /**
     * Only logs the position: flag value 1 or 2 is logged as on or under the elevated road, and as
     * main or side road; any other value logs nothing.
     */
    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus parallelRoadStatus) {
        if (parallelRoadStatus.getmElevatedRoadStatusFlag() == 1) {
            //高架
            Log.d("wlx", "当前在高架上");
        } else if (parallelRoadStatus.getmElevatedRoadStatusFlag() == 2) {
            Log.d("wlx", "当前在高架下");
        }

        if (parallelRoadStatus.getmParallelRoadStatusFlag() == 1) {
            //主路
            Log.d("wlx", "当前在主路");
        } else if (parallelRoadStatus.getmParallelRoadStatusFlag() == 2) {
            //辅路
            Log.d("wlx", "当前在辅路");
        }
    }

    @Override
    public void onPlayRing(int type) {

    }

    @Override
    public void onTrafficStatusUpdate() {}

    /**
     * 路况播报信息回调
     */
    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData naviRouteNotifyData) {
    }

    /**
     * The view is destroyed with no null check. Navigation is stopped and the shared AMapNavi
     * instance is destroyed only if navi was assigned in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        naviView.onDestroy();
        if (navi != null) {
            navi.stopNavi();
            AMapNavi.destroy();
        }
    }
}
