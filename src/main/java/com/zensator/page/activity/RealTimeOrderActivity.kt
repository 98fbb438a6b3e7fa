/*
 * Shows an incoming order offer to the driver with an answer countdown, accept and reject buttons,
 * the order details and a map route from the driver's position to the order's start point. A
 * main-thread handler sends message 1001 once a second; each tick advances `downTime` toward
 * `countDown` and rejects the order automatically when time runs out. The view model's LiveData
 * then decides whether to open the follow-up screen or close this one. EventBus events fill in the
 * driver's position once, answer status-3 notices and pause the countdown on status 7.
 */
package com.zensator.page.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.WindowManager
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.SimpleNaviListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.NaviLatLng
import com.zensator.config.AppPrefs
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.common.imservice.IMessageService
import com.zensator.common.imservice.event.OrderNoticeEvent
import com.zensator.event.LocationEvent
import com.zensator.location.LocationHolder
import com.zensator.location.OrderDialog
import com.zensator.location.VoicePlayer
import com.zensator.util.format2
import com.zensator.util.intoBackground
import com.zensator.viewmodel.RealTimeOrderViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.travel.edriver.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RealTimeOrderActivity : CheckPermissionsActivity<RealTimeOrderViewModel>() {

    /**
     * Runs on the main looper, so ticks touch views directly. Only `what == 1001` counts as a
     * tick, and returning true marks every message as handled.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        if (1001 == msg.what) onCountdownTick()
        true
    }

    /**
     * Kept until the first successful route result, which removes it from `navi` and clears this
     * field.
     */
    private var routeListener: SimpleNaviListener? = null
    protected var navi: AMapNavi? = null
    private var map: AMap? = null
    private var order: UserOrderBean? = null
    private var start: LatLng? = null
    private var end: LatLng? = null
    private var me: LatLng? = null
    private var accept = false
    private var reject = false

    /**
     * Seconds already elapsed, counting up toward `countDown`. It starts from the DOWN_TIME extra,
     * so a reopened offer keeps its progress.
     */
    private var downTime = 0

    // While true the countdown ticks without advancing
    @Volatile
    private var downPause = true

    override fun getLayoutId() = R.layout.activity_real_time_order

    override fun useEventBus() = true

    override fun getMapView() = findViewById<MapView>(R.id.mv_map)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        topBar.setTitle("实时订单")

        // If the extra is missing or of another type, setup stops here: no views are filled, no
        // countdown starts and the map is not initialised.
        order = intent.getSerializableExtra("USER_ORDER_BEAN") as? UserOrderBean ?: return

        // `start` is the point the route is drawn to and marked on the map; `end` is used only in
        // the route result handling.
        start = LatLng(order!!.startLat_2, order!!.startLon_2)
        end = LatLng(order!!.bookLat, order!!.bookLon)

        findViewById<TextView>(R.id.tv_start_location_info).text = order?.startLocation ?: "待定"
        findViewById<TextView>(R.id.tv_remark).text =
            if (TextUtils.isEmpty(order?.remark))
                "备注：未填写"
            else
                "备注：" + order?.remark
        findViewById<TextView>(R.id.tv_order_source).text = order?.sourceStr
        findViewById<TextView>(R.id.tv_order_id).text = "订单号：" + order?.orderId
        findViewById<TextView>(R.id.tv_user_name).text =
            "客户名称：" + order?.userName

        val mTVAccept = findViewById<RoundTextView>(R.id.tv_accept_order)
        mTVAccept.setDebouncedClickListener {
            // Only a non-null order id reaches the view model. The outcome comes back through
            // `messageLiveData`, not from this call.
            order?.let { order ->
                order.orderId?.let { id -> viewModel.acceptOrder(id) }
            }
        }

        val mTVReject = findViewById<RoundTextView>(R.id.tv_reject_order)
        mTVReject.setDebouncedClickListener {
            VoicePlayer.playVoiceOnce("voice/cancel_order")
            // `true` marks a reject from the button; the timeout path in `onCountdownTick` passes
            // `false`.
            viewModel.rejectOrder(order?.orderId, true)
            reject = true
        }

        // Example: DOWN_TIME 12 shows progress 12 at once; the first tick, one second later, makes
        // it 13 and, with `countDown` 30, shows "17s".
        downPause = false
        downTime = intent.getIntExtra("DOWN_TIME", 0)
        findViewById<QMUIProgressBar>(R.id.pb_down_time).setProgress(downTime)
        handler.sendEmptyMessageDelayed(1001, 1000)

        // If no location is known yet, `me` stays null and `onLocationEvent` fills it in later.
        // The straight-line distance is in metres, so 2345 m is passed to `format2` as 2.345 km.
        val userLocation = LocationHolder.location
        if (userLocation != null) {
            val userLatitude = userLocation.latitude
            val userLongitude = userLocation.longitude
            me = LatLng(userLatitude, userLongitude)
            val distance = AMapUtils.calculateLineDistance(me, start)
            findViewById<TextView>(R.id.tv_distance_info).text = "距离您" + format2(distance / 1000.0F) + "km"
        }
        // Runs after `me` is set, so the camera and route calculation can use the current position
        // when it is known.
        initMap(savedInstanceState)

        // Every status is stored on the order. Status 3 means accepted: it plays the voice, opens
        // `UserLocationOrderActivity` with the order and closes this screen. Status 10 only closes
        // it, and other statuses change nothing else.
        viewModel.messageLiveData.observe(this, { it ->
            order?.status = it.first
            if (it.first == 3) {
                if (it.first == 3) {
                    accept = true
                    VoicePlayer.playVoiceOnce("voice/accept_order")
                    UserLocationOrderActivity.start(this, order)
                    finish()
                }
            } else if (it.first == 10) {
                finish()
            }
        })

        // Any emission closes the screen, whatever its value.
        viewModel.codeLiveData.observe(this, {
            finish()
        })

        orderAlertHelper = OrderDialog(this)
        // Keeps the display awake while the offer is waiting for an answer.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Sets up the map: a custom location icon with a transparent stroke and fill, a marker at the
     * order start, and an electric-bike route from `me` to `start` that the listener draws when
     * calculation succeeds.
     */
    private fun initMap(savedInstanceState: Bundle?) {
        map = findViewById<MapView>(R.id.mv_map).map
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.strokeWidth(0f)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.horsemen))
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))

        map?.uiSettings?.isMyLocationButtonEnabled = true
        map?.isMyLocationEnabled = true
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        map?.myLocationStyle = myLocationStyle
        map?.uiSettings?.setLogoBottomMargin(-100)
        map?.uiSettings?.isZoomControlsEnabled = false

        if (map != null)
            // The `true` argument moves the view to the marker, but the camera move below then
            // centres on `me` at zoom 16.
            map!!.addMarkers(arrayListOf(MarkerOptions().icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.ic_finishpoint
                    )
                )
            ).position(
                start
            )), true)

        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(me, 16F))
        // The shared navigation instance; `onDestroy` stops it and destroys it.
        navi = AMapNavi.getInstance(this)
        if (start != null && me != null && navi != null) {
            // Only runs when both ends are known. The result arrives asynchronously through
            // `routeListener`.
            navi!!.calculateEleBikeRoute(
                NaviLatLng(
                    me!!.latitude,
                    me!!.longitude
                ), NaviLatLng(start!!.latitude, start!!.longitude)
            )
        }

        routeListener = object : SimpleNaviListener() {
            // The point list is `me`, then the coordinates of every returned route id in order,
            // then `start`. It is drawn as one green polyline of width 10.
            override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
                super.onCalculateRouteSuccess(result)
                result?.let {
                    // Unregisters after the first success, so later route calculations do not draw
                    // again.
                    navi?.removeAMapNaviListener(this)
                    routeListener = null

                    val ids = it.routeid
                    val paths = navi?.naviPaths
                    val latLngList = arrayListOf<LatLng>()
                    if (me != null) latLngList.add(me!!)
                    ids.forEach { id ->
                        val path = paths?.get(id)

                        path?.let { path ->
                            path.coordList?.let { coordList ->
                                for (naviLatLng in coordList) {
                                    latLngList.add(
                                        LatLng(
                                            naviLatLng.latitude,
                                            naviLatLng.longitude
                                        )
                                    )
                                }
                            }
                        }
                    }

                    latLngList.add(start!!)
                    map?.addPolyline(
                        PolylineOptions().addAll(latLngList)
                            .width(10f).color(Color.GREEN)
                    )
                    val builder = LatLngBounds.builder()
                    for (latLng in latLngList) {
                        builder.include(latLng)
                    }

                    end?.let { it1 -> builder.include(it1) }

                }
            }
        }
        navi?.addAMapNaviListener(routeListener)

    }

    private var orderAlertHelper: OrderDialog? = null

    /**
     * Sends the app to the background instead of finishing, so the offer and its countdown stay
     * alive.
     */
    override fun onBackPressed() {
        intoBackground(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending tick messages so no tick touches views or rejects the order after
        // destruction.
        handler.removeCallbacksAndMessages(null)
        navi?.let {
            it.stopNavi()
            AMapNavi.destroy()
        }

        orderAlertHelper?.dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(eventHolder: LocationEvent) {
        // Only the first known position is used; later events are ignored once `me` is set.
        if (me != null)
            return

        val location = LocationHolder.location
        if (location != null) {
            me = LatLng(location.latitude, location.longitude)
            val calculateLineDistance = AMapUtils.calculateLineDistance(me, start)
            findViewById<TextView>(R.id.tv_distance_info).text = "距离您" + calculateLineDistance / 1000f + "km"
            if (map != null)
                map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(me, 16f))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderNoticeEvent(orderNotice: OrderNoticeEvent) {

        // Status 3 replies through the message service with response code 2 for that order id.
        // Status 7 cancels all pending ticks, pauses the countdown and shows the order status in
        // the dialog.
        if (orderNotice.status == 3) {
            com.silencedut.hub.Hub.getImpl(IMessageService::class.java)
                .sendNewOrderResponse(2, orderNotice.orderId)

        } else if (orderNotice.status == 7) {
            handler.removeCallbacksAndMessages(null)
            downPause = true
            orderAlertHelper?.showOrderMessage(orderNotice.orderStatus)
        }
    }

    /**
     * Each tick advances only while not paused, then refreshes the progress bar and the
     * remaining-seconds label. Example: `countDown` 30 and `downTime` 29 give 30 and "0s", then it
     * resets to 0, plays the timeout voice and rejects with `false`. No further tick is scheduled
     * after that; otherwise the next tick is queued one second later.
     */
    private fun onCountdownTick() {
        if (!downPause)
            downTime++

        findViewById<QMUIProgressBar>(R.id.pb_down_time).setProgress(downTime)
        findViewById<TextView>(R.id.tv_down_time)?.run {
            text = "${countDown - downTime}s"
        }
        if (downTime >= countDown) {
            downTime = 0
            VoicePlayer.playVoiceOnce("voice/timeout")
            viewModel.rejectOrder(order?.orderId, false)

        } else {
            handler.sendEmptyMessageDelayed(1001, 1000)
        }
    }


    /**
     * `countDown` is read from the config once, when the companion is initialised, and is shared
     * by every instance. It falls back to 30 when `acceptTimeout` is null.
     */
    companion object {
        // Seconds the driver has to answer the order
        private var countDown: Int = AppPrefs.getConfigInfo().acceptTimeout ?: 30

        /**
         * Without DOWN_TIME, `downTime` starts at 0 and the full countdown applies.
         */
        fun start(context: Context, order: UserOrderBean?) {
            val starter = Intent(context, RealTimeOrderActivity::class.java)
            starter.putExtra("USER_ORDER_BEAN", order)
            context.startActivity(starter)
        }

        /**
         * `downTime` is the number of seconds already elapsed, so the screen resumes the countdown
         * from that point.
         */
        fun startWithCountdown(context: Context, order: UserOrderBean?, downTime: Int) {
            val starter = Intent(context, RealTimeOrderActivity::class.java)
            starter.putExtra("USER_ORDER_BEAN", order)
            starter.putExtra("DOWN_TIME", downTime)
            context.startActivity(starter)
        }
    }
}
