/*
 * Shows an order's route on an AMap MapView, with markers at two fixed points and a green polyline
 * along a driving route that AMapNavi calculates between them. The route result comes back through
 * a one-shot navi listener, which draws the line and fits the camera to it. The activity's
 * lifecycle callbacks forward to the MapView (onCreate inside initMap, then onResume, onPause,
 * onSaveInstanceState and onDestroy). The shared AMapNavi instance is stopped and destroyed in
 * onDestroy. A confirm dialog guards the button that opens UserLocationOrderActivity.
 */
package com.zensator.page.activity

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.SimpleNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.NaviLatLng
import com.zensator.baselib.utils.LogUtils
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.zensator.location.LocationHolder
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.travel.edriver.R

class NewOrderDetailActivity : BaseActivity<BaseViewModel>() {

    private var aMap: AMap? = null
    protected var navi: AMapNavi? = null

    private var currentLocation: LatLng? = null
    /**
     * The markers and the route request both use these fixed start and end coordinates, not the
     * device location.
     */
    private val startPoint = LatLng(24.606184, 118.138359)
    private val endPoint = LatLng(24.609749, 118.136490)
    
    private fun initMap(savedInstanceState: Bundle?) {
        findViewById<MapView>(R.id.mv_map).onCreate(savedInstanceState)
        aMap = findViewById<MapView>(R.id.mv_map).map
        aMap?.uiSettings?.apply {
            setLogoBottomMargin(-100)
            isZoomControlsEnabled = false
        }
        
        //增加起始点
        aMap?.addMarker(MarkerOptions().apply {
            icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.new_order_start)))
            position(startPoint)
        })

        aMap?.addMarker(MarkerOptions().apply {
            icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.new_order_end)))
            position(endPoint)
        })
            
            
        navi = AMapNavi.getInstance(this)
        val startList = arrayListOf<NaviLatLng>().apply {
            add(NaviLatLng(startPoint.latitude, startPoint.longitude))
        }
        
        val endList = arrayListOf<NaviLatLng>().apply {
            add(NaviLatLng(endPoint.latitude, endPoint.longitude))
        }
        
        //获取起始起终点的测量结果
        navi?.calculateDriveRoute(startList, endList, null, 7)
        navi?.addAMapNaviListener(object : SimpleNaviListener() {
            //路线计算成功
            override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
                super.onCalculateRouteSuccess(result)
                LogUtils.e("TAG", "-------onCalculateRouteSuccess")
                // A null result returns early and leaves the listener attached, so a later result
                // can still draw.
                if( result == null ) return
                
                // The listener removes itself on the first non-null result, so later calculations
                // on the shared navi instance do not draw extra lines.
                navi?.removeAMapNaviListener(this)
                //对任务result进行处理
                val routes: IntArray = result.routeid
                //获取所有路线路劲信息
                val paths = navi?.naviPaths ?: return
                // The point list starts with startPoint and ends with endPoint, with the
                // coordinates of every returned route path in between. For example, one route with
                // 3 coordinates gives 5 points, and a route id with no path is skipped.
                val data = arrayListOf<LatLng>().apply {
                    add(startPoint)
                    for (i in 0..routes.lastIndex ) {
                        //获取路线详情
                        val path = paths[routes[i]] ?: continue
                        //获取点的坐标点
                        path.coordList?.forEach { naviLatlng ->
                            add(LatLng(naviLatlng.latitude, naviLatlng.longitude))
                        }
                    }
                    add(endPoint)
                }
                
                //绘制路线
                aMap?.addPolyline(
                    PolylineOptions()
                        .addAll(data)
                        .width(10f)
                        .color(Color.GREEN)
                )
                
                //构建LatLngBounds
                val builder = LatLngBounds.builder()
                // The bounds include every drawn point, so the whole line fits on screen, with 5
                // units of padding.
                data.forEach {
                    builder.include(it)
                }
                
                //移动地图
                aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),5))
                LogUtils.e("TAG", "-------onCalculateRouteSuccess:")
                
            }
        })
    }
    
    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.setTitle("订单详情")
        mTopBar.addLeftBackImageButton().setDebouncedClickListener { finish() }

        // Nothing happens until the user confirms in the dialog, and cancel only dismisses it.
        findViewById<RoundTextView>(R.id.tv_start_order).setDebouncedClickListener {
            QMUIDialog.MessageDialogBuilder(this)
                .setMessage("确定抢单吗？")
                .addAction("确定") { dialog, _ ->
                    dialog?.dismiss()
                    // The new screen is started on top, and this activity is not finished.
                    BaseActivity.start(this@NewOrderDetailActivity, UserLocationOrderActivity::class.java)
                }
                .addAction("取消") { dialog, _ ->
                    dialog?.dismiss()
                }
                .create()
                .show()
        }

        // This is null when LocationHolder has no location fix yet.
        currentLocation = LocationHolder.instance.location?.run {
            LatLng(this.latitude, this.longitude)
        }
        
        // initMap calls MapView.onCreate with the saved state, which the map needs before it is
        // used.
        initMap(savedInstanceState)
    }
    
    override fun getLayoutId(): Int = R.layout.activity_new_order_detail
    
    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mv_map)?.onDestroy()
        
        // AMapNavi.destroy is static and releases the instance that getInstance returned in
        // initMap.
        navi?.apply {
            stopNavi()
            AMapNavi.destroy()
        }
    }
    
    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mv_map)?.onPause()
    }
    
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mv_map)?.onResume()
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mv_map)?.onSaveInstanceState(outState)
    }
}
