/*
 * Shows a map centred on the device's location and overlays a coloured bubble marker for each
 * nearby driver. initView sets up the map view and location dot, seeds the shared LocationHolder
 * from saved prefs, wires the two buttons, observes the view model's driver list and requests
 * drivers. Location events first jump the camera to zoom 16, then follow the position until the
 * user touches the map; the location button resumes following. The map view's lifecycle is
 * forwarded from onResume, onPause and onDestroyView, and onDestroyView also drops the markers and
 * nulls the map references so later callbacks do nothing.
 */
package com.zensator.page.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.zensator.baselib.bean.NearDriverBean
import com.zensator.baselib.utils.LogUtils
import com.zensator.common.base.BaseApplication
import com.zensator.common.base.BaseFragment
import com.zensator.config.AppPrefs
import com.zensator.event.LocationEvent
import ext.AppContext.ActionRunner
import com.zensator.location.LocationHolder
import com.zensator.page.activity.NearDriverActivity
import com.zensator.util.getViewBitmap
import com.zensator.util.toColorRes
import com.zensator.viewmodel.NearViewModel
import com.zensator.widget.BubbleView
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.travel.edriver.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NearFragment : BaseFragment<NearViewModel>() {

    private var mapView: MapView? = null

    private var map: AMap? = null

    /**
     * Driver markers currently on the map; drawDriverMarkers removes them all and rebuilds the
     * list on each update.
     */
    private val markers = mutableListOf<Marker>()

    /**
     * The first location event jumps the camera through showCurrentLocation; later events animate
     * it instead.
     */
    private var firstLocationDone = false

    private fun initMapTouchListener() {
        // A press anywhere on the map stops onLocationEvent from recentring the camera until the
        // location button clears the flag.
        map?.setOnMapTouchListener { event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                userTouched = true
            }
        }
    }

    private var userTouched = false

    /**
     * Becomes true the first time the camera is seen at exactly zoom 16 and never resets, so
     * follow moves keep the user's zoom from then on.
     */
    private var zoomSet = false

    override fun getLayoutId(): Int = R.layout.fragment_near

    override fun useEventBus(): Boolean = true

    /**
     * Nulling mapView and map makes later event-bus calls and driver updates act on nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        markers.clear()
        mapView?.onDestroy()
        view?.findViewById<ConstraintLayout>(R.id.root_view)?.removeAllViews()
        mapView = null
        map?.clear()
        map = null
    }

    class CameraListener : AMap.OnCameraChangeListener {
        override fun onCameraChange(position: CameraPosition?) {

        }

        override fun onCameraChangeFinish(position: CameraPosition?) {
        }
    }

    /**
     * Does nothing when LocationHolder has no location; otherwise updates the address text and
     * moves the camera to zoom 16 without animation.
     */
    fun showCurrentLocation() {
        val location = LocationHolder.instance.location
        location?.let {
            view?.findViewById<TextView>(R.id.tv_current_location)?.text = "位置：${location.district} ${location.street} ${location.description}"
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 16.0f))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mapView = view?.findViewById(R.id.map)
        // The saved state is passed to the map view before its map object is read.
        mapView?.onCreate(savedInstanceState)
        map = mapView?.map
        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.myLocationType(5)
        myLocationStyle.interval(1000L)
        myLocationStyle.strokeWidth(0f)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point))
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))// 设置圆形的填充颜色
        myLocationStyle.showMyLocation(true)
        map?.myLocationStyle = myLocationStyle//设置定位蓝点的Style
        map?.isMyLocationEnabled = true// 启动显示定位蓝点
        val uiSettings = map?.uiSettings
        uiSettings?.isZoomControlsEnabled = false
        initMapTouchListener()

        // Gives showCurrentLocation a persisted position to use before the first live fix arrives.
        LocationHolder.instance.location = AppPrefs.instance.mapLocation

        view?.findViewById<ImageButton>(R.id.v_home_location)?.setDebouncedClickListener {
            userTouched = false
            showCurrentLocation()
        }

        view?.findViewById<ImageButton>(R.id.v_home_near_driver)?.setDebouncedClickListener {
            navigateTo(NearDriverActivity::class.java)
        }

        // Each emitted list replaces all driver markers; the fragment is the lifecycle owner.
        viewModel.drivers.observe(this, Observer { drawDriverMarkers(it) })

        viewModel.driverFailure.observe(this, Observer { })

        // Centres once map loading finishes.
        map?.setOnMapLoadedListener {
            showCurrentLocation()
        }

        map?.setOnCameraChangeListener(CameraListener())

        loadNearDrivers()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(event: LocationEvent) {
        // Ignores events that arrive while the host activity is finishing or destroyed.
        if (activity?.isFinishing == true || activity?.isDestroyed == true) return
        if (!firstLocationDone) {
            showCurrentLocation()
            firstLocationDone = true
        } else {
            val location = LocationHolder.instance.location
            location?.let {
                view?.findViewById<TextView>(R.id.tv_current_location)?.text = "位置：${location.district} ${location.street} ${location.description}"
            }
            // Follows only a fix with error code 0, and only while the user has not touched the
            // map since the last location-button press.
            if (location != null && location.errorCode == 0 && !userTouched) {
                ActionRunner.execute { LogUtils.e("NearFragment", "-----------onLocationEvent${map?.cameraPosition?.zoom}") }
                // Keep the default zoom until the map has reached it once, then follow the user's zoom
                val cameraUpdate = map?.cameraPosition?.zoom == 16f
                if (cameraUpdate) zoomSet = true
                // Example: before the latch, a camera at zoom 12 is moved at zoom 16; once the
                // camera has reached zoom 16, a user zoom to 14 is kept and the camera moves at
                // 14.
                val zoom = if (!zoomSet) 16f else map?.cameraPosition?.zoom ?: 16f
                map?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), zoom))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    fun setDriversShown(shown: Boolean) {
        if (shown) {
            loadNearDrivers()
        } else {
            // This clears every overlay on the map, but markers still holds the old objects, which
            // the next drawDriverMarkers call removes and discards.
            map?.clear()
        }
    }

    fun loadNearDrivers() {
        viewModel.loadOnlineDrivers()
    }

    /**
     * A null list leaves the map with no driver markers. Each driver is drawn as a BubbleView
     * bitmap showing the nickname, and a marker is kept only when the map is present.
     */
    private fun drawDriverMarkers(drivers: List<NearDriverBean>?) {
        //显示地图上的marker
        markers.forEach {
            it.remove()
        }
        markers.clear()

        drivers?.forEach {
            map?.addMarker(
                MarkerOptions().apply {
                    val bubble = BubbleView(BaseApplication.getAppContext())
                    // workStatus 1 to 10 each select a colour; any other value uses the fallback
                    // colour.
                    val bubbleColor = when (it.workStatus) {
                        1 -> R.color.blue_color.toColorRes()
                        2 -> R.color.green_color.toColorRes()
                        3 -> R.color.surface_high_color.toColorRes()
                        4 -> R.color.c_1_b.toColorRes()
                        5 -> R.color.navi_footer_settings_day_selector.toColorRes()
                        6 -> R.color.orange_color.toColorRes()
                        7 -> R.color.purple_color.toColorRes()
                        8 -> R.color.sale_color.toColorRes()
                        9 -> R.color.purple_color1.toColorRes()
                        10 -> R.color.close_color.toColorRes()
                        else -> R.color.routing_preference_text_selector_day.toColorRes()
                    }
                    bubble.setBubbleColor(it.nickName, bubbleColor)
                    position(LatLng(it.getLatitude_2(), it.getLongitude_2()))
                    icon(BitmapDescriptorFactory.fromBitmap(bubble.getViewBitmap()))
                }
            )?.let(markers::add)
        }
    }
}
