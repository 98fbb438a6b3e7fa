/*
 * Runs the in-service screen of an order and switches it between driving (status 6) and waiting
 * for the user (status 7). It keeps one main-thread Handler carrying two self-rescheduling
 * one-second ticks: 1001 counts wait seconds and 1002 polls the trip fee. Button taps, location
 * events and order notices lead to ServiceOrderViewModel requests. Their LiveData results call
 * updateStatus, showSettlement or the hand-off to PostOrderActivity. Wait time survives pause and
 * resume through the centerWaitTime and centerTotalWaitTime values in AppPrefs, which onDestroy
 * clears.
 */
package com.zensator.page.activity

import ext.AppContext.ActionRunner
import ext.AppContext.ToastUtils
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.NaviPara
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.services.core.LatLonPoint
import com.zensator.config.AppPrefs
import com.zensator.config.TestConfig
import com.zensator.baselib.bean.SettlementBean
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.baselib.utils.LogUtils
import com.zensator.common.imservice.event.OrderNoticeEvent
import com.zensator.common.util.CommonUtils
import com.zensator.common.util.TimeFormatter
import com.zensator.event.LocationEvent
import com.zensator.location.AudioUploadRecord
import com.zensator.location.LocationHolder
import com.zensator.location.NaviCallbackAdapter
import com.zensator.location.OrderDialog
import com.zensator.location.VoicePlayer
import com.zensator.track.AMapTrackClient
import com.zensator.util.format2
import com.zensator.util.intoBackground
import com.zensator.util.toDimenRes
import com.zensator.viewmodel.ServiceOrderViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.travel.edriver.R
import kotlinx.android.synthetic.main.app_activity_service_order.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 服务中订单页
 */
class ServiceOrderActivity : PermissionActivity<ServiceOrderViewModel>() {

    /**
     * Comes from the saved instance state first, then the launch intent, under the same
     * "USER_ORDER_BEAN" key. Its status field decides which timer runs.
     */
    private var order: UserOrderBean? = null

    /**
     * Seconds counted in the current screen. Seeded from waitingTimeSecond or rebuilt from
     * AppPrefs in onResume, then bumped once per 1001 tick.
     */
    private var elapsedSeconds: Int = 0
    /**
     * Wait seconds from an earlier screen, passed in by start. They are only added for display in
     * waitTimeText.
     */
    private var lastWaitTime: Int = 0

    /**
     * Both messages run on the main looper, so ticks may touch views directly. Returning true
     * marks the message handled. Each tick posts itself again, so a timer runs until its code is
     * removed with removeMessages or removeCallbacksAndMessages.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            1001 -> onWaitTick()
            1002 -> onPollTick()
        }
        true
    }
    /**
     * Counts 1002 ticks since the last fee query and resets to 0 when it reaches feeFrequency.
     */
    private var pollCount: Int = 0
    private var waiting: Boolean = false

    /**
     * Created at the end of initData and used to show order notices. It is dismissed in onDestroy.
     */
    private var orderDialog: OrderDialog? = null
    private val tracker = AMapTrackClient()

    /**
     * Start point for the built-in navigation, taken from the order's startLat_2/startLon_2.
     */
    private var currentLocation: LatLng? = null
    /**
     * Target for navigation and the fallback coordinate for ending the service. It is set from the
     * order or from the location search result.
     */
    private var destinationLocation: LatLng? = null

    /**
     * Read once when the activity is built. With the default of 10, the fee is fetched every 10
     * one-second ticks. A value of 0 or less is never equalled by pollCount, so no periodic fetch
     * happens.
     */
    private val feeFrequency = AppPrefs.instance.configInfo.feeFreq ?: 10

    override fun useEventBus() = true

    override fun isDragBackEnabled() = false

    override fun getLayoutId() = R.layout.app_activity_service_order

    override fun initStatusBar() {
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
    }

    /**
     * Builds the screen in this order: restore the order, wire the popup contact actions and the
     * buttons, fill in the destination, apply the current status, then observe the ViewModel. The
     * final steps start tracking, keep the screen on, fetch the fee once and ask for audio
     * permission.
     */
    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        topbar.setTitle("服务中")
        val setting = AppPrefs.instance
        if (setting.configInfo.isDebug == 1) {
            ToastUtils.show(tv_sudu)
            btn_test_mode.visibility = View.VISIBLE
            btn_test_mode.setDebouncedClickListener { TestActivity.launch(this, order) }
        } else {
            btn_test_mode.visibility = View.GONE
        }
        // 恢复订单信息
        if (savedInstanceState != null) {
            // A saved copy wins over the intent extra, so a recreated activity keeps changes made
            // to the order after launch.
            order = savedInstanceState.getSerializable("USER_ORDER_BEAN") as? UserOrderBean
        }
        if (order == null) {
            order = intent.getSerializableExtra("USER_ORDER_BEAN") as? UserOrderBean
        }
        tv_order_id.text = "订单号：${order?.orderId}"
        lastWaitTime = intent.getIntExtra("LAST_WAIT_TIME", 0)
        // Recording file names are prefixed with the order id before any recording can start in
        // onAudioGranted.
        AudioUploadRecord.instance.setFileNamePrefix(order?.orderId)

        setupViews()
        val relativeUserView = LayoutInflater.from(context).inflate(R.layout.pop_style_layout, null)
        val tvPhone = relativeUserView.findViewById<View>(R.id.tv_link_user)
        tvPhone.setDebouncedClickListener {
            QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("拨打用户电话：${order?.userMobile}")
                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                    .addAction("确定") { dialog, _ ->
                        dialog.dismiss()
                        viewModel.callUser(order?.orderId)
                    }
                    .create().show()
        }
        val tvKefuPhone = relativeUserView.findViewById<View>(R.id.tv_link_customer)
        tvKefuPhone.setDebouncedClickListener { _ ->
            QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("拨打客服电话：${AppPrefs.instance.configInfo.customerPhone}")
                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                    .addAction("确定") { dialog, _ ->
                        dialog.dismiss()
                        val intent = Intent(Intent.ACTION_DIAL)
                        val data = Uri.parse("tel:${AppPrefs.instance.configInfo.customerPhone}")
                        intent.data = data
                        startActivity(intent)
                    }
                    .create().show()
        }
        val btnLocationKefuPhone = relativeUserView.findViewById<View>(R.id.tv_link_customer)
        btnLocationKefuPhone.setDebouncedClickListener { _ ->
            QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("拨打总台电话：${AppPrefs.instance.configInfo.customerPhone}")
                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                    .addAction("确定") { dialog, _ ->
                        dialog.dismiss()
                        val intent = Intent(Intent.ACTION_DIAL)
                        val data = Uri.parse("tel:${AppPrefs.instance.configInfo.customerPhone}")
                        intent.data = data
                        startActivity(intent)
                    }
                    .create().show()
        }
        val tvAccidentNumber = relativeUserView.findViewById<View>(R.id.tv_link_baoxian)
        tvAccidentNumber.setDebouncedClickListener { _ ->
            QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("事故申报电话")
                    .setMessage("代驾过程中发生交通事故，请拨打申报电话\n${AppPrefs.instance.configInfo.insurePhone}")
                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                    .addAction("立即拨打") { dialog, _ ->
                        dialog.dismiss()
                        val intent = Intent(Intent.ACTION_DIAL)
                        val data = Uri.parse("tel:${AppPrefs.instance.configInfo.insurePhone}")
                        intent.data = data
                        startActivity(intent)
                    }
                    .create().show()
        }
        topbar.addRightImageButton(R.drawable.unfold_icon, R.id.ibtn_service_more)
                .setDebouncedClickListener {
                    QMUINormalPopup<QMUINormalPopup<*>>(this@ServiceOrderActivity, toDimenRes(R.dimen.popup_width).toInt(), toDimenRes(R.dimen.popup_height).toInt())
                        .view(relativeUserView)
                        .show(it)
                }
        // Toggles the status. While the order is at 7 it requests 6, otherwise it requests 7. The
        // UI only changes when statusResult reports back.
        tv_wait_order?.setDebouncedClickListener {
            val o = order ?: return@setDebouncedClickListener
            val id = o.orderId ?: return@setDebouncedClickListener
            if (isServiceRunning()) {
                viewModel.changeOrderStatus(id, 6)
            } else {
                viewModel.changeOrderStatus(id, 7)
            }
        }
        ibtn_navigation?.setDebouncedClickListener { showNavigationDialog() }
        // Prefers the live position from LocationHolder and falls back to destinationLocation.
        // With neither it shows a toast and stops. A second guard refuses while the order is at
        // status 7.
        tv_end_order?.setDebouncedClickListener {
            val lat: String
            val lon: String
            if (LocationHolder.instance.location == null) {
                if (destinationLocation == null) {
                    CommonUtils.showToast("未获取到位置信息")
                    return@setDebouncedClickListener
                }
                lat = destinationLocation!!.latitude.toString()
                lon = destinationLocation!!.longitude.toString()
            } else {
                lat = LocationHolder.instance.location!!.latitude.toString()
                lon = LocationHolder.instance.location!!.longitude.toString()
            }
            if (isServiceRunning()) {
                CommonUtils.showToast("请先结束等待")
                return@setDebouncedClickListener
            }
            QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("是否结束服务？")
                    .addAction("取消") { dialog, _ -> dialog?.dismiss() }
                    .addAction("确定") { dialog, _ ->
                        dialog?.dismiss()
                        order?.orderId?.let { id ->
                            viewModel.driverArriveEnd(id, lat, lon)
                        }
                    }
                    .create().show()
        }

        // 订单终点
        tv_end_location.text = if (TextUtils.isEmpty(order?.bootEndLocation)) {
            "客人的目的地"
        } else {
            order?.bootEndLocation
        }
        // The check uses startLat/startLon, but the point is built from startLat_2/startLon_2.
        if (order?.startLat != null && order?.startLon != null) {
            currentLocation = LatLng(order!!.startLat_2, order!!.startLon_2)
        }
        // The check uses bootEndLat/bootEndLon, but the point is built from bookLat/bookLon.
        if (!TextUtils.isEmpty(order?.bootEndLat) && !TextUtils.isEmpty(order?.bootEndLon)) {
            destinationLocation = LatLng(order!!.bookLat, order!!.bookLon)
        }
        // Clears any stored wait start before updateStatus decides how to set it.
        setting.centerWaitTime = null
        updateStatus(order?.status)
        tv_end_location.setDebouncedClickListener {
            if (lacksLocationPermission()) {
                requestLocationPermission()
            } else {
                SearchLocationActivity.start(this, 1)
            }
        }
        // Sets order.status to the returned status before branching. The view changes only when
        // errorMsg is null; otherwise the message is shown as a toast. Resetting autoGoTriggered
        // here lets onLocationEvent fire another automatic request.
        viewModel.statusResult.observe(this) { (status, errorMsg) ->
            autoGoTriggered = false
            order?.status = status
            when (status) {
                6 -> if (errorMsg == null) {
                    updateStatus(status)
                } else {
                    CommonUtils.showToast(errorMsg)
                }
                7 -> if (errorMsg == null) {
                    updateStatus(status)
                } else {
                    CommonUtils.showToast(errorMsg)
                }
            }
        }
        viewModel.callUserResult.observe(this) {
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:${order?.userMobile}")
            intent.data = data
            startActivity(intent)
        }
        viewModel.uploadEndResult.observe(this){

        }
        // Fired by both the first calculateCurrentOrderFee call and each periodic poll.
        viewModel.fee.observe(this) { bean -> showSettlement(bean) }
        // Handles a successful driverArriveEnd. It resets the wait counter, copies the returned
        // end location into the order, passes both to PostOrderActivity and closes this screen.
        viewModel.arrive.observe(this) { bean ->
            elapsedSeconds = 0
            order?.bootEndLocation = bean?.bootEndLocation
            VoicePlayer.instance.playVoiceOnce("voice/finished")
            PostOrderActivity.start(this@ServiceOrderActivity, order, bean)
            finish()
        }
        tracker.setPointInterval(order?.trid)
        orderDialog = OrderDialog(this)
        // 屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Fetches once at start, so the fee panel is filled before the first poll cycle ends.
        viewModel.calculateCurrentOrderFee(order?.orderId)
        // Recording only starts from onAudioGranted once this permission flow succeeds.
        checkAudioPermission("行程过程中需要开启录音功能，请允许录音权限", false)
    }

    private fun setupViews() {

    }

    /** 总等待秒数的格式化 */
    private val waitTimeText get() = TimeFormatter.formatDuration(elapsedSeconds + lastWaitTime)

    /**
     * Set when a speed-triggered switch to status 6 is requested and cleared when statusResult
     * arrives. It blocks repeated requests from later location events while one is pending.
     */
    private var autoGoTriggered: Boolean = false

    /**
     * Status 7 starts the wait tick and stops fee polling; status 6 does the reverse. Any other
     * status changes nothing. Both branches store elapsedSeconds as milliseconds in
     * centerTotalWaitTime, which onResume adds to the time since centerWaitTime.
     */
    @SuppressLint("SetTextI18n")
    private fun updateStatus(status: Int?) {
        when (status) {
            7 -> {
                // 等待用户，开始计时
                val setting = AppPrefs.instance
                // A stored start of 0 is replaced with the current time.
                if (setting.centerWaitTime == 0L) {
                    setting.centerWaitTime = System.currentTimeMillis()
                }
                topbar.setTitle("等待用户")
                // A server-side waitingTimeSecond seeds the counter once and is then nulled, so
                // later calls do not reseed it. Without one, the wait start is reset to now.
                if (order?.waitingTimeSecond != null) {
                    elapsedSeconds = order?.waitingTimeSecond ?: 0
                    order?.waitingTimeSecond = null
                    setting.centerTotalWaitTime = elapsedSeconds * 1000L
                } else {
                    setting.centerWaitTime = System.currentTimeMillis()
                }
                setting.centerTotalWaitTime = elapsedSeconds * 1000L
                tv_wait_order?.text = waitTimeText
                ActionRunner.execute { LogUtils.e("ServiceOrderActivity", "-----${waitTimeText}") }
                // Starts the one-second wait tick; onWaitTick keeps it going.
                handler.sendEmptyMessageDelayed(1001, 1000)
                // Fee polling pauses while waiting.
                handler.removeMessages(1002)
            }
            6 -> {
                // 停止计时
                val setting = AppPrefs.instance
                if (setting.centerWaitTime == 0L) {
                    setting.centerWaitTime = System.currentTimeMillis()
                }
                topbar.setTitle("服务中")
                tv_wait_order?.text = "等待"
                waiting = false
                // Stops the wait counter so elapsedSeconds keeps its last value.
                handler.removeMessages(1001)
                // Resumes the fee poll chain handled by onPollTick.
                handler.sendEmptyMessageDelayed(1002, 1000)
                if (order?.waitingTimeSecond != null) {
                    elapsedSeconds = order?.waitingTimeSecond ?: 0
                    order?.waitingTimeSecond = null
                    ActionRunner.execute { LogUtils.e("ServiceOrderActivity", "-----${waitTimeText}") }
                } else {
                    setting.centerWaitTime = System.currentTimeMillis()
                }
                setting.centerTotalWaitTime = elapsedSeconds * 1000L
            }
        }
    }

    /**
     * True only for status 7, the waiting state set up in updateStatus.
     */
    private fun isServiceRunning(): Boolean {
        return order?.status == 7
    }

    /**
     * Runs once a second while status 6 is active. Example: with feeFrequency 10, the tenth tick
     * resets the count to 0 and requests the fee.
     */
    private fun onPollTick() {
        pollCount++

        // ================= 查询行程费用 =================
        if (pollCount == feeFrequency) {
            pollCount = 0
            val orderId = order?.orderId
            viewModel.calculateCurrentOrderFee(orderId)
        }
        // Reschedules itself on every tick, whether or not a fee request was made.
        handler.sendEmptyMessageDelayed(1002, 1000)
    }

    /**
     * Adds one second to the counter and refreshes the label; the total still includes
     * lastWaitTime.
     */
    private fun onWaitTick() {
        elapsedSeconds++
        tv_wait_order?.text = waitTimeText
        handler.sendEmptyMessageDelayed(1001, 1000)
    }

    /**
     * A null bean leaves the panel unchanged. Each missing field shows as 0, and the mileage goes
     * through format2.
     */
    private fun showSettlement(bean: SettlementBean?) {
        if (bean == null) return
        tv_drive_time.text = "${bean.drivingTime ?: 0}"
        tv_distance.text = (bean.drivingMileage ?: 0.0f).format2()
        tv_money.text = "￥${bean.totalFee ?: 0f}"
    }

    /**
     * 显示导航选择对话框
     */
    private fun showNavigationDialog() {
        // 检查是否有目的地坐标
        if (destinationLocation == null) {
            CommonUtils.showToast("您还未选择目的地")
            return
        }
        // Offers three choices: the built-in navigation page, the AMap app through
        // AMapUtils.openAMapNavi, or cancel.
        QMUIDialog.MenuDialogBuilder(this)
                .addItem("内置导航", DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    dialog?.dismiss()
                    order ?: return@OnClickListener
                    // In test navigation mode the route starts from the order's start coordinates
                    // and opens DebugStartNavigationActivity instead of the AMap page.
                    if (TestConfig.isTestNaviMode()) {
                        val start = NaviLatLng(order!!.startLat_2, order!!.startLon_2)
                        val end = NaviLatLng(destinationLocation!!.latitude, destinationLocation!!.longitude)
                        DebugStartNavigationActivity.launch(this, start, end)
                    } else {
                        val start = Poi("我的位置", currentLocation, "")
                        val end = Poi("用户位置", destinationLocation, "")
                        val amapNaviParams = AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI)
                        amapNaviParams.setUseInnerVoice(true)
                        AmapNaviPage.getInstance().showRouteActivity(applicationContext, amapNaviParams, NaviCallbackAdapter())
                    }
                })
                .addItem("高德导航", DialogInterface.OnClickListener { dialog: DialogInterface?, _: Int ->
                    val para = NaviPara()
                    // Relies on the destinationLocation check at the top of this method having
                    // passed.
                    para.targetPoint = LatLng(destinationLocation!!.latitude, destinationLocation!!.longitude)
                    AMapUtils.openAMapNavi(para, this@ServiceOrderActivity)
                    dialog?.dismiss()
                })
                .addItem("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                    }
                })
                .show()
    }

    /**
     * Runs on the main thread, so it can update tv_sudu directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(event: LocationEvent) {
        val location = LocationHolder.instance.location
        // The factor 18/5 (3.6) turns metres per second into kilometres per hour. For example, 5
        // m/s becomes 18.0.
        val speed = ((location?.speed ?: 0f) * 18 / 5.0f).toDouble()

        // 车辆行驶自动开始
        if (isServiceRunning() && speed > AppPrefs.instance.configInfo.autoGoLimit && !autoGoTriggered) {
            // Fires only while waiting, above configInfo.autoGoLimit, and when no automatic
            // request is pending. It plays a voice prompt and asks for status 6.
            VoicePlayer.instance.playVoiceOnce("voice/wait_going")
            autoGoTriggered = true
            order?.orderId?.let { viewModel.changeOrderStatus(it, 6) }
        }
        tv_sudu?.text = "时速：${speed},接口调用中：${autoGoTriggered}"
    }

    /**
     * For a notice with status 7, it stops both timers at once with
     * removeCallbacksAndMessages(null). It also stops track upload and recording, then shows the
     * notice through OrderDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderNoticeEvent(event: OrderNoticeEvent) {
        when (event.status) {
            7 -> {
                handler.removeCallbacksAndMessages(null)
                tracker.stopUploading()
                AudioUploadRecord.instance.stop()
                orderDialog?.showOrderMessage(event.orderStatus)
            }
        }
    }

    /**
     * Handles the location search result and the two permission round trips.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The title is shown even when no coordinates come back. With coordinates, the
            // destination and the order's end fields are updated and uploaded through
            // uploadEndLocation.
            1001 -> {
                val title = data?.getStringExtra("title")
                val latLonPoint: LatLonPoint? = data?.getParcelableExtra("latLonPoint")
                val tvEndLocation: TextView? = findViewById(R.id.tv_end_location)
                tvEndLocation?.setText(title)
                if (latLonPoint != null) {
                    destinationLocation = LatLng(latLonPoint.latitude, latLonPoint.longitude)
                    order?.bootEndLat = destinationLocation?.latitude.toString()
                    order?.bootEndLon = destinationLocation?.longitude.toString()
                    order?.bootEndLocation = title
                    viewModel.uploadEndLocation(order?.orderId, "${latLonPoint.latitude}", "${latLonPoint.longitude}")
                }
            }
            // Posts the granted event only when both coarse and fine location are granted.
            REQUEST_CODE_LOCATION_PERMISSION -> {
                // 位置权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PERMISSION_GRANTED) {
                    postPermissionGrantedEvent()
                }
            }
            // Runs checkAudioPermission again, this time without the false argument used in
            // initData.
            REQUEST_CODE_RECORD_AUDIO_PERMISSION -> {
                // 录音权限
                checkAudioPermission("行程过程中需要开启录音功能，请允许录音权限")
            }
        }
    }

    /**
     * Does not call super, so Back never finishes this screen. It calls intoBackground and plays a
     * voice prompt instead.
     */
    override fun onBackPressed() {
        intoBackground(this)
        VoicePlayer.instance.playVoiceOnce("voice/back_run_driving")
    }

    /**
     * Clears the stored wait timestamps, so a later screen does not reuse them. It also stops
     * tracking and recording, and removes all pending ticks so none run after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppPrefs.instance.centerTotalWaitTime = null
        AppPrefs.instance.centerWaitTime = null
        tracker.stopUploading()
        AudioUploadRecord.instance.stop()
        orderDialog?.dismiss()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Saves under the same key that initData reads first.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("USER_ORDER_BEAN", order)
    }

    /**
     * Only the wait tick is stopped here; fee polling goes on. onResume rebuilds the count from
     * the stored times.
     */
    override fun onPause() {
        super.onPause()
        // 取消定时器等
        if (isServiceRunning()) {
            handler.removeMessages(1001) // 不再计时，但保留时间
        }
    }

    /**
     * Recomputes the wait time from wall-clock time instead of counting missed ticks.
     */
    override fun onResume() {
        super.onResume()
        // 恢复时根据记录时间继续
        if (isServiceRunning()) {
            val now = System.currentTimeMillis()
            val setting = AppPrefs.instance
            // Example: centerTotalWaitTime of 60000 ms and 15000 ms since centerWaitTime gives
            // (15000 + 60000) / 1000 = 75 seconds.
            elapsedSeconds = ((now - setting.centerWaitTime!! + setting.centerTotalWaitTime!!) / 1000).toInt()
            handler.removeMessages(1001)
            tv_wait_order?.text = waitTimeText
            handler.sendEmptyMessageDelayed(1001, 1000)
        }
    }

    /**
     * Recording starts only after audio permission is granted. The file prefix was set in
     * initData.
     */
    override fun onAudioGranted() {
        super.onAudioGranted()
        AudioUploadRecord.instance.start()
    }

    companion object {
        /**
         * Puts the order and the earlier wait seconds under the keys that initData reads.
         */
        fun start(context: Context, order: UserOrderBean?, lastWaitTime: Int) {
            val intent = Intent(context, ServiceOrderActivity::class.java)
            intent.putExtra("USER_ORDER_BEAN", order)
            intent.putExtra("LAST_WAIT_TIME", lastWaitTime)
            context.startActivity(intent)
        }
    }
}
