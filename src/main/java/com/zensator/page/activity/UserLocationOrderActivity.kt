/*
 * Drives the driver's screen for travelling to a passenger's pickup point. It reads a
 * UserOrderBean from saved state or the launch intent, draws pickup and booked markers on an AMap
 * view, and shows order details and action buttons that depend on the order's status. Button taps
 * pass through confirmation dialogs to UserLocationOrderViewModel calls. LiveData observers apply
 * the results: they update the status, start the wait timer or hand over to ServiceOrderActivity.
 * EventBus subscribers handle location fixes, cancellations and grouped-order notices on the main
 * thread. A main-looper Handler re-posts itself each second to count waiting time, and
 * AppPrefs.startWaitTime mirrors the start instant so onResume can rebuild the elapsed seconds.
 */
package com.zensator.page.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.NaviPara
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.navi.model.NaviLatLng
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.common.imservice.entity.SimpleMessage
import com.zensator.common.imservice.event.GroupOrderNoticeEvent
import com.zensator.common.imservice.event.OrderNoticeEvent
import com.zensator.common.util.ActivityStack
import com.zensator.common.util.CommonUtils
import com.zensator.common.util.TimeFormatter
import com.zensator.config.AppPrefs
import com.zensator.config.TestConfig
import com.zensator.event.LocationEvent
import com.zensator.event.PermissionGrantedEvent
import com.zensator.location.LocationHolder
import com.zensator.location.NaviCallbackAdapter
import com.zensator.location.OrderDialog
import com.zensator.location.VoicePlayer
import com.zensator.util.intoBackground
import com.zensator.util.toDimenRes
import com.zensator.viewmodel.UserLocationOrderViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.round.RoundFrameLayout
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.travel.edriver.R
import ext.hide
import ext.show
import org.greenrobot.eventbus.ThreadMode

/**
 * topBar, viewModel and the mutable permissionGranted flag are used without being declared here,
 * so they come from PermissionActivity or its ancestors; the screen's setup all happens in the
 * initData override.
 */
class UserLocationOrderActivity : PermissionActivity<UserLocationOrderViewModel>() {

    companion object Launcher {
        /**
         * The wait timer posts this message code to itself; the handler treats any other what
         * value as handled and does nothing.
         */
        private const val MSG_TIMER = 1001
        /**
         * The same key serves the launch extra and the saved-instance bundle, so initData can read
         * the order from either place.
         */
        private const val EXTRA_ORDER = "USER_ORDER_BEAN"

        /**
         * The bean travels as a Serializable extra; a null bean leaves userOrder null in initData,
         * so both map locations stay null.
         */
        fun start(context: Context, bean: UserOrderBean?) {
            val intent = Intent(context, UserLocationOrderActivity::class.java)
            intent.putExtra(EXTRA_ORDER, bean)
            context.startActivity(intent)
        }
    }

    /**
     * Built from startLat_2/startLon_2; used for the pickup marker and as the destination for
     * every navigation choice.
     */
    private var startLocation: LatLng? = null
    /**
     * Built from bookLat/bookLon; initMap adds its marker only when this is non-null.
     */
    private var bookLocation: LatLng? = null
    /**
     * Set by the first finger-down on the map, which stops onLocationEvent from recentring; only
     * the locate button clears it again.
     */
    private var mapTouched: Boolean = false
    override fun getMapView(): MapView = findViewById(R.id.mv_map)
    private var aMap: AMap? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_user_location
    }

    private var userOrder: UserOrderBean? = null
    /**
     * Becomes true once a location event finds the camera at exactly zoom 16; after that,
     * recentring reuses whatever zoom the camera has.
     */
    private var zoomedToUser: Boolean = false
    private var orderDialog: OrderDialog? = null
    /**
     * Elapsed waiting seconds; they are shown in tv_wait_time_desc and passed on to
     * ServiceOrderActivity.
     */
    private var waitSeconds: Int = 0
    /**
     * Snapshot of LocationHolder.location; it goes stale unless updateCurrentLocation runs before
     * each use.
     */
    private var currentLocation: LatLng? = null
    /**
     * Returning true marks every message as handled. Each MSG_TIMER tick schedules the next one,
     * so the chain runs until removeCallbacksAndMessages cancels it.
     */
    private val timerHandler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == MSG_TIMER) {
            tickWaitTime()
        }
        true
    }

    /**
     * In test-navigation mode it opens DebugStartNavigationActivity from the cached
     * currentLocation to the pickup, showing a toast if no position is cached yet. Otherwise it
     * needs a fix in LocationHolder, refreshes currentLocation and opens the AMap navigation page.
     * With no test mode and no fix, nothing happens.
     */
    private fun startNavigation(naviType: AmapNaviType) {
        if (TestConfig.isTestNaviMode()) {
            if (currentLocation == null) {
                CommonUtils.showToast("未获取到当前位置信息")
                return
            }
            DebugStartNavigationActivity.launch(
                this,
                NaviLatLng(currentLocation!!.latitude, currentLocation!!.longitude),
                NaviLatLng(startLocation!!.latitude, startLocation!!.longitude)
            )
        } else if (LocationHolder.location != null) {
            updateCurrentLocation()
            val startPoint = Poi("我的位置", currentLocation, "")
            val endPoint = Poi("用户位置", startLocation, "")
            // The second argument is the waypoint list, and null means a direct route. naviType
            // picks ride or drive routing, and AmapPageType.NAVI opens the page in navigation
            // mode.
            val naviParams = AmapNaviParams(startPoint, null, endPoint, naviType, AmapPageType.NAVI)
            naviParams.setUseInnerVoice(true)
            // The route is calculated as soon as the page appears, using the built-in voice.
            naviParams.setNeedCalculateRouteWhenPresent(true)
            AmapNaviPage.getInstance().showRouteActivity(applicationContext, naviParams, NaviCallbackAdapter())
        }
    }

    /**
     * Location permission is checked first; without it, a permission request is made instead of
     * showing the menu. The in-app option opens a second menu for ride or drive navigation, and
     * the other option hands the pickup point to the external AMap app through
     * AMapUtils.openAMapNavi.
     */
    private fun showNavigationChooser() {
        if (lacksLocationPermission()) {
            requestLocationPermission()
            return
        }
        QMUIDialog.MenuDialogBuilder(this)
            .addItem("内置导航") { dialog, _ ->
                dialog?.dismiss()
                QMUIDialog.MenuDialogBuilder(this)
                    .addItem("骑行导航") { rideDialog, _ ->
                        rideDialog?.dismiss()
                        startNavigation(AmapNaviType.RIDE)
                    }
                    .addItem("驾驶导航") { driveDialog, _ ->
                        startNavigation(AmapNaviType.DRIVER)
                        driveDialog?.dismiss()
                    }
                    .addItem("取消") { cancelDialog, _ ->
                        cancelDialog?.dismiss()
                    }
                    .show()
            }
            .addItem("高德导航") { dialog, _ ->
                val naviPara = NaviPara()
                naviPara.setTargetPoint(LatLng(startLocation!!.latitude, startLocation!!.longitude))
                AMapUtils.openAMapNavi(naviPara, this)
                dialog?.dismiss()
            }
            .addItem("取消") { dialog, _ ->
                dialog?.dismiss()
            }
            .show()
    }

    /**
     * The first action finishes every activity tracked by ActivityStack and then ends the process.
     * The second plays a voice prompt and moves the app to the background with intoBackground, so
     * this activity stays alive.
     */
    private fun showExitDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("温馨提示")
            .setMessage("结束进程后将不在后台服务")
            .addAction("结束进程") { dialog, _ ->
                dialog?.dismiss()
                ActivityStack.finishAll()
                System.exit(0)
            }
            .addAction("进入后台") { dialog, _ ->
                VoicePlayer.playVoiceOnce("voice/back_run_accept")
                dialog.dismiss()
                intoBackground(this)
            }
            .create()
            .show()
    }

    /**
     * Only ACTION_DOWN is checked, so any gesture, whether a tap, drag or pinch, counts as a
     * touch.
     */
    private fun registerMapTouchListener() {
        aMap?.setOnMapTouchListener { motionEvent ->
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                mapTouched = true
            }
        }
    }

    /**
     * Adds one second per call and posts the next tick one second later; for example, 59 becomes
     * 60 before formatting. Time while ticks are not running is not counted here, and onResume
     * resynchronises from AppPrefs.startWaitTime.
     */
    private fun tickWaitTime() {
        waitSeconds += 1
        findViewById<TextView>(R.id.tv_wait_time_desc)?.text =
            "等待时间:${TimeFormatter.formatDuration(waitSeconds)}"
        timerHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000L)
    }

    /**
     * Does nothing until LocationHolder holds a fix. Otherwise it jumps the camera, without
     * animation, to the refreshed position at zoom 16.
     */
    private fun moveCameraToCurrent() {
        if (LocationHolder.location == null) {
            return
        }
        updateCurrentLocation()
        aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16f))
    }

    private fun initMap() {
        aMap = findViewById<MapView>(R.id.mv_map).map
        aMap?.let {
            it.uiSettings?.let { uiSettings ->
                uiSettings.setLogoBottomMargin(-100)
                uiSettings.isZoomControlsEnabled = false
            }
        }
        // clear() removes any existing markers before the pickup and booked markers are added.
        aMap?.clear()
        aMap?.let { map ->
            val startMarker = MarkerOptions()
            // The pickup marker is added whenever the map exists. The booked marker below is added
            // only when bookLocation is set.
            val startIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.location_biaozhu_qidian))
            startMarker.icon(startIcon)
            startMarker.position(startLocation)
            map.addMarker(startMarker)
        }
        if (bookLocation != null) {
            aMap?.let { map ->
                val bookMarker = MarkerOptions()
                val bookIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.location_biaozhu_end))
                bookMarker.icon(bookIcon)
                bookMarker.position(bookLocation)
                map.addMarker(bookMarker)
            }
        }
        // The location dot refreshes every 1000 ms and uses a custom icon. Its stroke and accuracy
        // circle have alpha 0, so only the icon shows.
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.interval(1000L)
        myLocationStyle.strokeWidth(0f)
        val myIcon = BitmapDescriptorFactory.fromResource(R.drawable.shangchezuobiao)
        myLocationStyle.myLocationIcon(myIcon)
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        aMap?.isMyLocationEnabled = true
        myLocationStyle.myLocationType(5)
        myLocationStyle.showMyLocation(true)
        aMap?.myLocationStyle = myLocationStyle
        // The first centring waits for the map-loaded callback; later centring comes from
        // onLocationEvent and the locate button.
        aMap?.setOnMapLoadedListener {
            moveCameraToCurrent()
        }
        registerMapTouchListener()
    }

    /**
     * A missing address shows the fallback text. The same-order card appears only when groupId is
     * non-empty and not the string "0"; for example, null or "0" hides it and "12" shows it.
     */
    private fun bindOrderInfo() {
        findViewById<TextView>(R.id.tv_start_location_info).text = userOrder?.startLocation ?: "待定"
        findViewById<TextView>(R.id.tv_end_location_info).text = userOrder?.bootEndLocation ?: "待定"
        val groupId = userOrder?.groupId
        val sameOrderCard = findViewById<CardView>(R.id.v_same_order)
        if (!TextUtils.isEmpty(groupId) && groupId != "0") {
            sameOrderCard.show()
        } else {
            sameOrderCard.hide()
        }
        findViewById<TextView>(R.id.tv_order_id).text = "订单编号：${userOrder?.orderId}"
        findViewById<TextView>(R.id.tv_user_name).text = "客户名字：${userOrder?.userName}"
        findViewById<TextView>(R.id.tv_order_type).text = userOrder?.sourceStr
        findViewById<TextView>(R.id.tv_company).text = "所属公司：${userOrder?.orderCompanyName}"
        findViewById<TextView>(R.id.tv_create_time).text = "创建时间：${userOrder?.createTime}"
        // isGroup and isFirst are compared with 1, so any other value, including null, hides the
        // badge.
        if (userOrder?.isGroup == 1) {
            findViewById<RoundTextView>(R.id.rtv_group).show()
        } else {
            findViewById<RoundTextView>(R.id.rtv_group).hide()
        }
        if (userOrder?.isFirst == 1) {
            findViewById<TextView>(R.id.tv_old_user).show()
        } else {
            findViewById<TextView>(R.id.tv_old_user).hide()
        }
    }

    /**
     * One popup content view is inflated once and reused on every tap of the top-bar more button.
     * Reject goes straight to RejectOrderActivity. Chase and transfer each ask for confirmation
     * before calling the view model with the current order id, which may be null.
     */
    private fun initActionViews() {
        val popupContentView = LayoutInflater.from(context).inflate(R.layout.layout_order_popup, null)
        val rejectButton = popupContentView.findViewById<View>(R.id.tv_cancel_order)
        rejectButton.setDebouncedClickListener {
            RejectOrderActivity.start(this, userOrder)
        }
        val chaseButton = popupContentView.findViewById<View>(R.id.v_chase_order)
        chaseButton.setDebouncedClickListener {
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("温馨提示")
                .setMessage("确定需要追单吗？")
                .addAction("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction("确定") { dialog, _ ->
                    viewModel.additionalOrder(userOrder?.orderId)
                    dialog?.dismiss()
                }
                .create()
                .show()
        }
        val transferButton = popupContentView.findViewById<View>(R.id.v_change_order)
        transferButton.setDebouncedClickListener {
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("温馨提示")
                .setMessage("确定需要转单吗？")
                .addAction("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction("确定") { dialog, _ ->
                    viewModel.transferOrder(userOrder?.orderId)
                    dialog?.dismiss()
                }
                .create()
                .show()
        }
        // The popup is sized from the _400dp and _250dp dimension resources and anchored to the
        // tapped button.
        val actionImageButton = topBar.addRightImageButton(R.drawable.action_more, R.id.ibtn_service_more)
        actionImageButton.setDebouncedClickListener {
            QMUINormalPopup<QMUINormalPopup<*>>(this, toDimenRes(R.dimen._400dp), toDimenRes(R.dimen._250dp))
                .view(popupContentView)
                .show(it)
        }
    }

    /**
     * Only status 5 returns true. The wait-time display, the pause/resume timer handling and the
     * accept button all depend on this check.
     */
    private fun isArrived(): Boolean {
        return userOrder?.status == 5
    }

    /**
     * Picks one visible action button from userOrder.status: 3 shows tv_goto_targer, 4 shows
     * tv_wait_order and 5 shows tv_accept_order. Any other status leaves the buttons as they were.
     * The wait-time text is then shown for status 5 and hidden for everything else.
     */
    private fun updateActionButtons() {
        val orderStatus = userOrder?.status
        if (orderStatus == 3) {
            findViewById<RoundTextView>(R.id.tv_goto_targer).show()
            findViewById<RoundTextView>(R.id.tv_wait_order).hide()
            findViewById<RoundTextView>(R.id.tv_accept_order).hide()
        } else if (orderStatus == 4) {
            findViewById<RoundTextView>(R.id.tv_goto_targer).hide()
            findViewById<RoundTextView>(R.id.tv_wait_order).show()
            findViewById<RoundTextView>(R.id.tv_accept_order).hide()
        } else if (isArrived()) {
            findViewById<RoundTextView>(R.id.tv_goto_targer).hide()
            findViewById<RoundTextView>(R.id.tv_wait_order).hide()
            findViewById<RoundTextView>(R.id.tv_accept_order).show()
            val waitDesc = findViewById<TextView>(R.id.tv_wait_time_desc)
            waitDesc?.show()
        }
        val waitDesc = findViewById<TextView>(R.id.tv_wait_time_desc)
        if (isArrived()) {
            waitDesc?.show()
        } else {
            waitDesc?.hide()
        }
    }

    fun updateCurrentLocation() {
        // With no cached fix it returns early, so currentLocation keeps its previous value, which
        // may be null.
        val amapLocation: AMapLocation = LocationHolder.location ?: return
        currentLocation = LatLng(amapLocation.latitude, amapLocation.longitude)
    }

    /**
     * Order of steps matters here. userOrder must be restored before the wait timer, the map
     * locations, initMap, bindOrderInfo and updateActionButtons read it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The test button is visible only when AppPrefs.configInfo.isDebug equals 1.
        if (AppPrefs.configInfo.isDebug == 1) {
            val testButton = findViewById<Button>(R.id.btn_test_mode)
            testButton.visibility = View.VISIBLE
            testButton.setDebouncedClickListener {
                TestActivity.launch(this, userOrder)
            }
        } else {
            findViewById<Button>(R.id.btn_test_mode).visibility = View.GONE
        }
        val moreButton = findViewById<ImageButton>(R.id.ibtn_more)
        moreButton.setDebouncedClickListener {
            val menuContainer = findViewById<ConstraintLayout>(R.id.menu_container)
            if (menuContainer.visibility == View.VISIBLE) {
                menuContainer.hide()
            } else {
                menuContainer.show()
            }
        }
        orderDialog = OrderDialog(this)
        // Saved state is read first, so an order changed during this session (its status or
        // groupId) wins over the original intent extra.
        if (savedInstanceState != null) {
            userOrder = savedInstanceState.getSerializable(EXTRA_ORDER) as? UserOrderBean
        }
        if (userOrder == null) {
            userOrder = intent.getSerializableExtra(EXTRA_ORDER) as? UserOrderBean
        }
        // A non-zero waitingTimeSecond resumes the counter and back-dates startWaitTime; for
        // example, 90 seconds gives startWaitTime = now minus 90000 ms. The field is then nulled
        // so it is applied only once per order object.
        val waitSecond = userOrder?.waitingTimeSecond
        if (waitSecond != null && waitSecond != 0) {
            waitSeconds = waitSecond
            timerHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000L)
            AppPrefs.startWaitTime = System.currentTimeMillis() - waitSeconds * 1000
            userOrder?.waitingTimeSecond = null
            findViewById<TextView>(R.id.tv_wait_time_desc)?.show()
            findViewById<TextView>(R.id.tv_wait_time_desc)?.text =
                "等待时间:${TimeFormatter.formatDuration(waitSeconds)}"
        }
        // The pickup location is built whenever an order exists; with no order, both locations
        // stay null.
        startLocation = if (userOrder != null) {
            LatLng(userOrder!!.startLat_2, userOrder!!.startLon_2)
        } else {
            null
        }
        bookLocation = if (userOrder != null) {
            LatLng(userOrder!!.bookLat!!, userOrder!!.bookLon!!)
        } else {
            null
        }
        initMap()
        topBar.setTitle("前往用户位置")
        bindOrderInfo()
        initActionViews()
        findViewById<RoundFrameLayout>(R.id.fl_navigation).setDebouncedClickListener {
            showNavigationChooser()
        }
        // The locate button turns auto-follow back on by clearing mapTouched, then recentres at
        // zoom 16.
        findViewById<RoundFrameLayout>(R.id.fl_location).setDebouncedClickListener {
            mapTouched = false
            moveCameraToCurrent()
        }
        updateActionButtons()
        // After the location-permission check and a confirmation, it requests status 4. Buttons
        // change only when statusResult reports success.
        findViewById<RoundTextView>(R.id.tv_goto_targer).setDebouncedClickListener {
            if (lacksLocationPermission()) {
                requestLocationPermission()
                return@setDebouncedClickListener
            }
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("温馨提示")
                .setMessage("是否前往用户所在位置?")
                .addAction("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction("确定") { dialog, _ ->
                    dialog?.dismiss()
                    val orderId = userOrder?.orderId
                    if (orderId != null) {
                        viewModel.changeOrderStatus(orderId, 4)
                    }
                }
                .create()
                .show()
        }
        findViewById<CardView>(R.id.v_same_order).setDebouncedClickListener {
            SameOrderDriverActivity.start(this, userOrder?.groupId)
        }
        // It requests status 5; on success, the statusResult observer starts the timer from zero.
        findViewById<RoundTextView>(R.id.tv_wait_order).setDebouncedClickListener {
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("温馨提示")
                .setMessage("开始等待后开始计时，是否开始等待？")
                .addAction("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction("确定") { dialog, _ ->
                    val orderId = userOrder?.orderId
                    if (orderId != null) {
                        viewModel.changeOrderStatus(orderId, 5)
                    }
                    dialog?.dismiss()
                }
                .create()
                .show()
        }
        // This only asks the view model; the dialer opens when callUserResult emits.
        findViewById<ImageButton>(R.id.ibtn_call).setDebouncedClickListener {
            viewModel.callUser(userOrder?.orderId)
        }
        findViewById<TextView>(R.id.tv_remark).text = userOrder?.remark
        // Starting service needs both location and audio permission before the confirmation dialog
        // appears; gotoTarget's outcome arrives through gotoResult.
        findViewById<RoundTextView>(R.id.tv_accept_order).setDebouncedClickListener {
            if (lacksLocationPermission()) {
                requestLocationPermission()
                return@setDebouncedClickListener
            }
            if (lacksAudioPermission()) {
                checkAudioPermission("行程过程中需要开启录音功能，请允许录音权限", false)
                return@setDebouncedClickListener
            }
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("温馨提示")
                .setMessage("是否开始服务?")
                .addAction("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction("确定") { dialog, _ ->
                    dialog?.dismiss()
                    val orderId = userOrder?.orderId
                    if (orderId != null) {
                        viewModel.gotoTarget(orderId)
                    }
                }
                .create()
                .show()
        }
        viewModel.callUserResult.observe(this) {
            // ACTION_DIAL only pre-fills the dialer with userMobile, so no call permission is
            // needed.
            val callIntent = Intent("android.intent.action.DIAL")
            callIntent.data = Uri.parse("tel:${userOrder?.userMobile}")
            startActivity(callIntent)
        }
        // On success, the local order takes the returned trid and status 6. It is then passed,
        // with the current waitSeconds, to ServiceOrderActivity, and this screen finishes.
        // updateActionButtons runs while the old status is still set.
        viewModel.gotoResult.observe(this) { trid ->
            updateActionButtons()
            userOrder?.trid = trid
            userOrder?.waitingTimeSecond = null
            userOrder?.status = 6
            ServiceOrderActivity.start(this, userOrder, waitSeconds)
            finish()
        }
        // first is the requested status and second is an error message. A null message means
        // success: the status is stored and the buttons are refreshed. Failures are shown as a
        // toast only when first is 5; for example, (5, "busy") only shows a toast and keeps the
        // old status.
        viewModel.statusResult.observe(this) { status ->
            if (status.second == null) {
                userOrder?.status = status.first
                updateActionButtons()
            }
            if (status.first == 5) {
                if (status.second == null) {
                    topBar.setTitle("等待用户")
                    VoicePlayer.playVoiceOnce("voice/arrive_appointmen")
                    // Pending ticks are cleared before posting, so only one tick chain runs and
                    // waiting restarts at the current count.
                    timerHandler.removeCallbacksAndMessages(null)
                    timerHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000L)
                    AppPrefs.startWaitTime = System.currentTimeMillis()
                } else {
                    CommonUtils.showToast(status.second!!)
                }
            }
        }
        viewModel.uploadEndResult.observe(this) {
            finish()
        }
        // Ignores results for other orders or with an empty groupId. A match stores the new
        // groupId and reveals the same-order card.
        viewModel.orderResult.observe(this) { order ->
            if (order.orderId == userOrder?.orderId && !TextUtils.isEmpty(order.groupId)) {
                CommonUtils.showToast("追单成功")
                userOrder?.groupId = order.groupId
                val sameOrderCard = findViewById<CardView>(R.id.v_same_order)
                sameOrderCard.show()
            }
        }
        if (lacksLocationPermission()) {
            requestLocationPermission()
        }
        // Keeps the display on while this window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * After the parent's handling, it also broadcasts PermissionGrantedEvent on the EventBus.
     */
    override fun postPermissionGrantedEvent() {
        super.postPermissionGrantedEvent()
        CommonUtils.postEvent(PermissionGrantedEvent())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For the location request code, the event is posted only when both coarse and fine
        // location are granted; otherwise it returns without doing anything.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            postPermissionGrantedEvent()
        }
    }

    /**
     * The default back behaviour is not called, so every back press opens the exit dialog instead
     * of finishing.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Returning true opts this screen into EventBus delivery, which the three subscriber methods
     * below depend on.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderNoticeEvent(event: OrderNoticeEvent) {
        // Only cancellation notices are handled. orderStatus 1 and 2 play different voice prompts
        // and any other value plays none, but the order dialog is shown in every cancellation
        // case.
        if (event.status == SimpleMessage.ORDER_CANCELED_NOTICE) {
            val orderStatus = event.orderStatus
            if (orderStatus == 1) {
                VoicePlayer.playVoiceOnce("voice/order_cancel_by_system")
            } else if (orderStatus == 2) {
                VoicePlayer.playVoiceOnce("voice/order_cancel_by_user")
            }
            orderDialog?.showOrderMessage(event.orderStatus)
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupOrderNoticeEvent(event: GroupOrderNoticeEvent) {
        // Applies a grouped-order notice only when it targets the order on screen, the same way
        // the orderResult observer does.
        if (event.status == SimpleMessage.ORDER_SAME_ORDER_NOTICE && userOrder?.orderId == event.orderId) {
            userOrder?.groupId = event.groupId
            val sameOrderCard = findViewById<CardView>(R.id.v_same_order)
            sameOrderCard.show()
        }
    }

    /**
     * The timer stops while paused only in status 5. onResume rebuilds waitSeconds from the stored
     * start time, so time spent paused is still counted.
     */
    override fun onPause() {
        super.onPause()
        if (isArrived()) {
            timerHandler.removeCallbacksAndMessages(null)
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(event: LocationEvent) {
        // While permissionGranted is false, an event only centres the camera and sets the flag.
        if (!permissionGranted) {
            moveCameraToCurrent()
            permissionGranted = true
        } else if (LocationHolder.location != null && LocationHolder.location!!.getErrorCode() == 0 && !mapTouched) {
            // Zoom is forced to 16 until the camera is seen at exactly 16; from then on, the
            // camera's current zoom is reused.
            var zoomLevel = 16f
            if (!zoomedToUser) {
                if (aMap?.cameraPosition?.zoom == 16f) {
                    zoomedToUser = true
                }
            } else {
                aMap?.cameraPosition?.zoom?.let {
                    zoomLevel = it
                }
            }
            aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(
                LatLng(LocationHolder.location!!.latitude, LocationHolder.location!!.longitude),
                zoomLevel
            ))
        }
    }

    override fun onResume() {
        super.onResume()
        if (isArrived()) {
            // waitSeconds is rebuilt from the stored instant with integer division; for example,
            // 125999 ms elapsed gives 125 seconds, and a stored 0 gives 0. Old ticks are removed
            // before one new tick is posted.
            waitSeconds = ((if (AppPrefs.startWaitTime != 0L) System.currentTimeMillis() - AppPrefs.startWaitTime!! else 0L) / 1000).toInt()
            timerHandler.removeCallbacksAndMessages(null)
            findViewById<TextView>(R.id.tv_wait_time_desc)?.text =
                "等待时间:${TimeFormatter.formatDuration(waitSeconds)}"
            timerHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000L)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the possibly updated order under the key that initData reads first.
        outState.putSerializable(EXTRA_ORDER, userOrder)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every pending tick and clears the shared start time so the next screen starts
        // without it. The order dialog is dismissed so it does not outlive the activity.
        timerHandler.removeCallbacksAndMessages(null)
        AppPrefs.startWaitTime = null
        val orderStatus = userOrder?.status?.toInt()
        orderDialog?.dismiss()
    }
}
