/*
 * Runs the driver's home screen: it wires the buttons, follows the view model's LiveData, drives
 * the AMap location client and reacts to socket order notices that arrive over EventBus. Startup
 * goes in a chain: a permission callback asks for the ongoing order list; with no active order
 * that leads to a version check, then a notice check, and then initPageState. initPageState starts
 * the repeating Handler ticks and the socket connection. Location fixes collect in
 * pendingLocation, and each 1003 tick or onPause uploads them when the coordinates have changed.
 * The driver work status is kept both in the view model and in AppPrefs, and the two are synced
 * again on resume and on new-order notices.
 */
package com.zensator.page.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.offlinemap.OfflineMapManager
import com.zensator.MApplication
import com.zensator.api.OrderDataSource
import com.zensator.api.RemoteDataSource
import com.zensator.baselib.bean.AppVersionBean
import com.zensator.baselib.bean.NoticeBean
import com.zensator.baselib.bean.UploadLocationRequest
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.baselib.http.basic.config.HttpCode
import com.zensator.baselib.utils.LogUtils
import com.zensator.baselib.utils.NetTools
import com.zensator.baselib.utils.Utils
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseApplication
import com.zensator.common.imservice.IMessageService
import com.zensator.common.imservice.ISocketService
import com.zensator.common.imservice.entity.SimpleMessage
import com.zensator.common.imservice.event.OrderNoticeEvent
import com.zensator.common.util.ActivityStack
import com.silencedut.hub.Hub
import com.zensator.common.util.CommonUtils.postEvent
import com.zensator.component.task.coroutine.taskLaunch
import com.zensator.config.AppPrefs
import com.zensator.event.BackgroundEvent
import com.zensator.event.LocationEvent
import com.zensator.event.RequestLocationEvent
import com.zensator.event.PermissionGrantedEvent
import com.zensator.location.LocationHolder
import com.zensator.location.VoicePlayer
import com.zensator.page.fragment.NearFragment
import com.zensator.page.service.ApkDownloader
import com.zensator.page.service.ApkInstaller
import com.zensator.util.intoBackground
import com.zensator.util.toColorRes
import com.zensator.viewmodel.MainViewModel
import com.zensator.widget.LoadingOrderView
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.travel.edriver.R
import com.yanzhenjie.nohttp.Headers
import com.yanzhenjie.nohttp.download.DownloadListener
import ext.AppContext.ActionRunner
import ext.hide
import ext.show
import ext.toast
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Builds on PermissionActivity, whose permissionGranted flag makes the first ongoing-order request
 * happen once per activity instance, whichever permission path fires first.
 */
class MainActivity : PermissionActivity<MainViewModel>() {
    companion object {
        private val helper = RemoteDataSource()
    }

    /**
     * The dialog fields hold a single instance each, so repeated triggers show the same dialog
     * again instead of stacking new ones. onDestroy dismisses any of them that is still showing.
     */
    private var updateDialog: QMUIDialog? = null
    private var downloadDialog: ProgressDialog? = null
    private var retryDialog: QMUIDialog? = null
    private var offlineConfirmDialog: QMUIDialog? = null
    /**
     * Latest order from lastOrderLiveData; it is read only by the debug test button.
     */
    private var pendingOrder: UserOrderBean? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Makes sure the notification channel is created at most once per activity instance.
     */
    private var channelCreated = false
    private var offlineMapManager: OfflineMapManager? = null
    private var locationOption: AMapLocationClientOption? = null
    private var locationClient: AMapLocationClient? = null
    private var nearFragment: NearFragment? = null
    /**
     * Last location handed to the view model for upload. uploadChangedLocation compares it with
     * pendingLocation.
     */
    private var uploadedLocation: UploadLocationRequest? = null
    /**
     * Set from a new-order notice and read later on the UI thread to pick the voice prompt.
     */
    private var orderStatus: Int = 0
    /**
     * currentOrder and waitSeconds hold the countdown state for a new order that arrives while the
     * app is in the background (message 1004).
     */
    private var currentOrder: UserOrderBean? = null
    private var waitSeconds: Int = 0
    /**
     * Read from config once, on first use, and 10 when unset. The value is in seconds, so 10 gives
     * a 10000 ms delay between location ticks.
     */
    private val locationFreq by lazy {
        AppPrefs.configInfo.locationFreq ?: 10
    }
    private val driverRefreshFreq by lazy {
        AppPrefs.configInfo.driverRefreshFreq ?: 10
    }
    /**
     * Newest fix not yet uploaded. It is set to null after an upload, so the next fix builds a
     * fresh object.
     */
    private var pendingLocation: UploadLocationRequest? = null
    override fun getLayoutId() = R.layout.activity_main

    override fun hasTopBar(): Boolean = false

    override fun useEventBus(): Boolean = true

    /**
     * An invalid-account code sends the user to login and closes every other activity.
     */
    override fun handleMessage2(it: com.zensator.baselib.event.Message) {
        if (it.code == HttpCode.CODE_ACCOUNT_INVALID) {
            BaseActivity.navigateTo(this, LoginActivity::class.java)
            ActivityStack.finishAllExceptLogin()
        }
    }

    /**
     * Null at first, so the first onResume counts as a status change and refreshes nearby drivers
     * unless the driver is resting.
     */
    private var lastDriverStatus: Int? = null
    /**
     * Only sets up views, observers and the location client. Requests start from the permission
     * callbacks that checkPermissions triggers at the end.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        findViewById<QMUITopBarLayout>(R.id.topbar)?.updateBottomDivider(0, 0, 0, 0)
        findViewById<QMUITopBarLayout>(R.id.topbar)?.setBottomDividerAlpha(0)
        attachNearFragment()
        findViewById<ImageButton>(R.id.ibtn_user)?.setDebouncedClickListener {
            BaseActivity.navigateTo(this, UserCenterActivity::class.java)
        }
        // In non-production builds, a marker is appended to the title.
        if (!AppPrefs.isEnvApp()) {
            findViewById<TextView>(R.id.tv_title).text =
                getString(R.string.app_name) + "(测试)"
        }
        findViewById<FrameLayout>(R.id.v_start_order)?.setDebouncedClickListener {
            if (!checkPermissions()) {
                return@setDebouncedClickListener
            }
            // Status 10 is the resting state (see isResting), so this button goes online from rest
            // and otherwise asks for confirmation before going offline.
            val status = viewModel.driverWorkStatus
            if (status == 10) {
                // The stored timestamp is written on each successful online switch. Integer
                // division truncates the gap: a switch 4.7 s ago gives time 4, so the toast shows
                // 6 and the request is blocked.
                val lastTime = AppPrefs.getLastOfflineTime()
                if (lastTime != 0L) {
                    val time = (System.currentTimeMillis() - lastTime) / 1000
                    if (time < 10) {
                        toast((10 - time).toString() + "秒后才能进行此操作")
                        return@setDebouncedClickListener
                    }
                    viewModel.driverOnline()
                } else {
                    viewModel.driverOnline()
                }
            } else {
                // The dialog is built lazily on the first offline tap and reused afterwards.
                if (offlineConfirmDialog == null) {
                    offlineConfirmDialog = QMUIDialog.MessageDialogBuilder(this)
                        .setTitle("温馨提示")
                        .setMessage("确认下线吗？")
                        .addAction("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .addAction("确认") { dialog, _ ->
                            viewModel.driverOffline()
                            dialog.dismiss()
                        }
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .create()
                }
                offlineConfirmDialog?.show()
            }
        }

        findViewById<CardView>(R.id.create_order_container)?.setDebouncedClickListener {
            if (!checkPermissions()) {
                return@setDebouncedClickListener
            }
            BaseActivity.navigateTo(this, PublishOrderActivity::class.java)
        }

        findViewById<ImageButton>(R.id.ibtn_information)?.setDebouncedClickListener {
            BaseActivity.navigateTo(this, NoticeActivity::class.java)
        }

        findViewById<CardView>(R.id.center_container)?.setDebouncedClickListener {
            if (!checkPermissions()) {
                return@setDebouncedClickListener
            }
            BaseActivity.navigateTo(this, HallActivity::class.java)
        }
        // A debounce of 5000 ms stops manual refreshes of nearby drivers from being spammed.
        // Nothing happens while resting.
        findViewById<CardView>(R.id.refresh_container)?.setDebouncedClickListener(5000L) {
            if (!isResting()) {
                nearFragment?.loadNearDrivers()
            }
        }
        // A version result and a version error both go to showVersionUpdate. A null bean skips the
        // dialog and moves straight on to the notice check.
        viewModel.versionLiveData.observe(this) {
            showVersionUpdate(it)
        }
        viewModel.errorLiveData.observe(this) {
            showVersionUpdate(null)
        }
        viewModel.noticeLiveData.observe(this) {
            showNotice(it)
        }
        viewModel.lastOrderLiveData.observe(this) {
            pendingOrder = it
        }
        // Any result closes the retry dialog. Statuses 3–8 open the matching order screen after
        // starting page state without the GPS prompt. A null result or any other status continues
        // the startup chain with a version check.
        viewModel.ongoingLiveData.observe(this) {
            retryDialog?.dismiss() // 如有弹窗则取消
            when (it?.status) {
                3, 4, 5 -> {
                    initPageState(false)
                    // it is non-null here, because a null result gives a null status and falls
                    // through to else.
                    UserLocationOrderActivity.start(this, it!!)
                }
                6, 7 -> {
                    initPageState(false)
                    ServiceOrderActivity.start(this, it!!, 0)
                }
                8 -> {
                    initPageState(false)
                    PostOrderActivity.start(this, it!!, it.orderFee)
                }
                else -> {
                    viewModel.checkVersion()
                }
            }
        }
        viewModel.messageLiveData.observe(this) {
            showRetryDialog(it)
        }
        // A null count becomes 0, and both handlers ignore any value that is not positive.
        viewModel.driverOnlineLiveData.observe(this) {
            onDriverOnline(it ?: 0)
        }
        viewModel.driverOfflineLiveData.observe(this) {
            onDriverOffline(it ?: 0)
        }

        // Only builds the client. startLocating runs later, once a permission callback or event
        // fires.
        initLocation()
        checkPermissions()
    }


    /**
     * Acts only on a positive result. It stamps the time that the online cooldown reads, then
     * writes status 1 to both the view model and prefs, so isResting, which reads prefs, agrees.
     */
    private fun onDriverOnline(it: Int) {
        if (it > 0) {
            VoicePlayer.playVoiceOnce("voice/online")
            AppPrefs.setLastOfflineTime(System.currentTimeMillis())
            viewModel.setDriverWorkStatus(1)
            AppPrefs.setDriverWorkStatus(1)
            updateOrderButton(true)
        }
    }

    /**
     * Mirrors onDriverOnline with status 10, which stops the listening UI and lets the screen turn
     * off.
     */
    private fun onDriverOffline(it: Int) {
        if (it > 0) {
            VoicePlayer.playVoiceOnce("voice/offline")
            viewModel.setDriverWorkStatus(10)
            AppPrefs.setDriverWorkStatus(10)
            updateOrderButton(false)
        }
    }

    /**
     * After recreation, the fragment manager may already hold the fragment under this tag. Reusing
     * it avoids adding a second copy. A commit that throws IllegalStateException is ignored.
     */
    private fun attachNearFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        nearFragment =
            supportFragmentManager.findFragmentByTag("NearFragment") as? NearFragment
        if (nearFragment == null) {
            nearFragment = NearFragment()
        }
        if (nearFragment?.isAdded != true) {
            fragmentTransaction.add(R.id.fl_near, nearFragment!!, "NearFragment")
            try {
                fragmentTransaction.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
            }
        }
    }

    /**
     * Returns early once the options exist, so repeated calls keep a single client. The privacy
     * consent calls run before the client is built.
     */
    private fun initLocation() {
        if (locationOption != null) {
            return
        }
        val context = BaseApplication.getAppContext()
        MapsInitializer.updatePrivacyShow(context, true, true)
        MapsInitializer.updatePrivacyAgree(context, true)
        // High accuracy with a 2000 ms interval and a 30000 ms HTTP timeout. The address is
        // requested so uploads can include it.
        locationOption = AMapLocationClientOption().apply {
            setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            setOnceLocationLatest(true)
            setInterval(2000L)
            setNeedAddress(true)
            setHttpTimeOut(30000L)
            setWifiScan(true)
            setLocationCacheEnable(true)
        }

        locationClient = AMapLocationClient(BaseApplication.getAppContext()).apply {
            // Each fix goes to LocationHolder first, so onPause can save it even when there is no
            // network. The upload buffer, the offline map setup and LocationEvent need a
            // connection.
            setLocationListener { amap ->
                if (isFinishing || isDestroyed) {
                    return@setLocationListener
                }
                LocationHolder.setLocation(amap)
                LogUtils.e("TAG", "----onLocationChanged：$amap")
                if (!NetTools.canNetworking(this@MainActivity)) {
                    return@setLocationListener
                }
                // Updating in place only ever touches a fix that has not been uploaded, because
                // uploadChangedLocation sets pendingLocation to null right after handing it over.
                // uploadedLocation therefore keeps the values that were sent.
                if (pendingLocation == null) {
                    pendingLocation = UploadLocationRequest(
                        amap?.latitude.toString(),
                        amap?.longitude.toString(),
                        amap?.address
                    )
                } else {
                    pendingLocation?.latitude = amap?.latitude.toString()
                    pendingLocation?.longitude = amap?.longitude.toString()
                    pendingLocation?.address = amap?.address
                }
                // Offline map setup runs on a coroutine once the first fix reports a city.
                // initOfflineMapFor checks again so that only one manager exists.
                if (offlineMapManager == null && amap?.city != null) {
                    taskLaunch {
                        initOfflineMapFor(amap.city)
                    }
                }
                postEvent(LocationEvent())
            }
        }
    }

    /**
     * Any failure while reading the provider counts as GPS off.
     */
    fun isGpsEnabled(): Boolean {
        try {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Reapplies the options on each start. Several permission paths and events call this, so it
     * can run more than once.
     */
    private fun startLocating() {
        // 启动定位
        locationClient?.setLocationOption(locationOption)
        locationClient?.startLocation()
    }

    /**
     * The update check calls back into onCheckUpdate, which downloads the city captured here when
     * a newer map exists.
     */
    private fun initOfflineMapFor(city: String?) {
        city ?: return
        if (offlineMapManager != null) {
            return
        }
        offlineMapManager = OfflineMapManager(BaseApplication.getAppContext(),
            object : OfflineMapManager.OfflineMapDownloadListener {
                override fun onDownload(progress: Int, status: Int, name: String?) {
                    LogUtils.e("LocationHelper", "----离线地图onDownload：$progress,$status,$name")
                }

                override fun onCheckUpdate(hasNew: Boolean, cityName: String?) {
                    LogUtils.e("LocationHelper", "----离线地图onCheckUpdate：$hasNew,$cityName")
                    if (hasNew) {
                        offlineMapManager?.downloadByCityName(city)
                    }
                }

                override fun onRemove(retStatus: Boolean, name: String?, pinyin: String?) {
                    LogUtils.e("LocationHelper", "----离线地图onRemove：$retStatus,$name,$pinyin")
                }
            })
        offlineMapManager?.updateOfflineCityByName(city)
    }

    /**
     * Clears every pending Handler message first, so repeated calls from dialog dismissals do not
     * stack duplicate tick loops. This also drops any pending 1004 countdown. The 1003 and 1005
     * loops then restart after 1 s.
     */
    private fun initPageState(flag: Boolean) {
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessageDelayed(1003, 1000)
        handler.sendEmptyMessageDelayed(1005, 1000)

        // The flag only controls the prompt. Page state is set up whether or not GPS is on.
        if (!isGpsEnabled()) {
            if (flag) {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("您的GPS目前未开启，请在设置菜单中开启GPS")
                    .addAction("取消") { dialog, _ ->
                        dialog?.dismiss()
                    }
                    .addAction("确定") { dialog, _ ->
                        startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
                        dialog.dismiss()
                    }
                    .create().show()
            }
        }
        val prefs = AppPrefs
        // Only configs with isDebug equal to 1 show the test button.
        if (prefs.configInfo.isDebug == 1) {
            findViewById<Button>(R.id.btn_test_mode).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_test_mode).setDebouncedClickListener {
                TestActivity.launch(this, pendingOrder)
            }
        } else {
            findViewById<Button>(R.id.btn_test_mode).visibility = View.GONE
        }
        val driverStatus = viewModel.driverWorkStatus
        if (driverStatus == 10) {
            updateOrderButton(false)
        } else {
            updateOrderButton(true)
        }
        // Port text missing from config falls back to 0, and a missing URL falls back to the empty
        // string.
        val messageService = Hub.getImpl(ISocketService::class.java)
        messageService?.connect(
            prefs.configInfo.socketUrl ?: "",
            prefs.configInfo.socketPort?.toInt() ?: 0
        )
    }

    //设置下单按钮状态
    private fun updateOrderButton(shown: Boolean) {
        // A value of true means listening for orders: nearby drivers and the order shortcuts are
        // shown, the loading animation runs and the screen stays on. A value of false reverses
        // each of these.
        nearFragment?.setDriversShown(shown)
        val tvOrder = findViewById<RoundTextView>(R.id.tv_order_btn)
        if (shown) {
            tvOrder?.text = "听单中"
            tvOrder?.setBackgroundColor(R.color.f_c_1.toColorRes())
            val loadingView = findViewById<LoadingOrderView>(R.id.loading_view)
            loadingView?.show()
            findViewById<CardView>(R.id.create_order_container)?.show()
            findViewById<CardView>(R.id.center_container)?.show()
            findViewById<CardView>(R.id.refresh_container)?.show()
            loadingView?.startAnim()
            window.addFlags(FLAG_KEEP_SCREEN_ON) // 保持常亮
        } else {
            tvOrder?.text = "休息中"
            tvOrder?.setBackgroundColor(R.color.f_c_main.toColorRes())
            val loadingView = findViewById<LoadingOrderView>(R.id.loading_view)
            loadingView?.hide()
            findViewById<CardView>(R.id.create_order_container)?.hide()
            findViewById<CardView>(R.id.center_container)?.hide()
            findViewById<CardView>(R.id.refresh_container)?.hide()
            loadingView?.stopAnim()
            window.clearFlags(FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Reads the status from prefs, not the view model, so writes that reach only the view model do
     * not change it.
     */
    private fun isResting(): Boolean {
        return AppPrefs.getDriverWorkStatus2() == 10
    }

    /**
     * Records the notice id, or 0 when it is absent, as seen. Page state starts when the dialog is
     * dismissed, or right away when there is no notice.
     */
    private fun showNotice(notice: NoticeBean?) {
        if (notice != null) {
            val dialog = QMUIDialog.MessageDialogBuilder(this)
                .setTitle(notice.title)
                .setMessage(Html.fromHtml(notice.content))
                .addAction("好的") { dialog, _ ->
                    dialog?.dismiss()
                }
                .create()
            dialog.setOnDismissListener {
                initPageState(true)
            }
            dialog.show()
            AppPrefs.setNewNoticeId(notice.id ?: 0)
        } else {
            initPageState(true)
        }
    }

    /**
     * Shows the update dialog only for a non-null bean with a higher versionInt while no update
     * dialog is showing. For example, 105 against an installed 104 shows the dialog, while 104 or
     * a null bean goes on to the notice check.
     */
    private fun showVersionUpdate(bean: AppVersionBean?) {
        var flag = bean != null
        if (updateDialog != null && updateDialog?.isShowing == true) {
            flag = false
        }
        val newVersion = bean?.versionInt ?: 0

        if (newVersion <= Utils.getVersionCode() || !flag) {
            loadOrderState()
            return
        }
        // Reaching this line requires flag to be true, which requires bean to be non-null. This
        // line only gives the compiler its smart cast.
        bean ?: return
        val title = "发现新版本" + if (TextUtils.isEmpty(bean.version)) {
            ""
        } else {
            bean.version
        }
        val stringBuilder = StringBuilder()
        stringBuilder.append("升级内容：").append("\n")
            .append(if (TextUtils.isEmpty(bean.changeLog)) "" else bean.changeLog)
            .append("\n")
        stringBuilder.append("发布时间：").append(
            if (TextUtils.isEmpty(bean.updateTime)) {
                ""
            } else {
                bean.updateTime
            }
        ).append("\n")

        updateDialog = QMUIDialog.MessageDialogBuilder(this)
            .setTitle(title)
            .setMessage(stringBuilder)
            .addAction("暂不更新") { dialog, _ ->
                dialog?.dismiss()
                AppPrefs.setNeedUpdateVersion(bean)
            }
            .addAction("确定") { dialog, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getContext().packageManager.canRequestPackageInstalls()) {
                    ApkInstaller.openUnknownSourcesSettings(getContext())
                    return@addAction
                }
                if (lacksStoragePermission()) {
                    requestStoragePermission()
                } else {
                    dialog?.dismiss()
                    startApkDownload(bean)
                }
            }
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .create()
        // Dismissing by either action continues into initPageState, even when a download has just
        // started.
        updateDialog?.setOnDismissListener {
            initPageState(true)
        }
        updateDialog?.show()
    }

    /**
     * Reuses one non-cancelable progress dialog. The listener below updates it and starts the
     * install when the download finishes.
     */
    private fun startApkDownload(bean: AppVersionBean) {
        toast("开始下载新版本APP")
        // 准备好dialog
        if (downloadDialog == null) {
            downloadDialog = ProgressDialog(this).apply {
                setTitle("开始下载新版本APP")
                setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        }
        if (downloadDialog?.isShowing != true) {
            downloadDialog?.show()
            downloadDialog?.setCancelable(false)
        }
        ApkDownloader.download(bean.downloadUrl, downloadListener)
    }

    /**
     * The result arrives through noticeLiveData, which leads to showNotice.
     */
    private fun loadOrderState() {
        viewModel.checkNewNotice()
    }

    /**
     * The message text is fixed when the dialog is first built. Later calls show that same dialog
     * again. Retry does not dismiss it; the ongoingLiveData observer does.
     */
    private fun showRetryDialog(message: String?) {
        if (retryDialog == null) {
            retryDialog = QMUIDialog.MessageDialogBuilder(this)
                .setTitle("温馨提示")
                .setMessage(message)
                .addAction("重试") { _, _ ->
                    viewModel.getOngoingList()
                }
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create()
        }
        retryDialog?.show()
    }

    /**
     * The fallback and granted paths both request ongoing orders once and start locating.
     */
    override fun onDeniedFallback() {
        super.onDeniedFallback()
        if (!permissionGranted) {
            viewModel.getOngoingList()
            permissionGranted = true
        }
        startLocating()
    }

    override fun postPermissionGrantedEvent() {
        if (!permissionGranted) {
            viewModel.getOngoingList()
            permissionGranted = true
        }
        startLocating()
    }

    /**
     * Each callback returns early once the activity is gone, so it never touches dialogs of a dead
     * window.
     */
    private val downloadListener: DownloadListener = object : DownloadListener {
        override fun onStart(what: Int, isResume: Boolean, rangeSize: Long, responseHeaders: Headers, allCount: Long) {
            if (isActivityGone()) {
                return
            }
            if (downloadDialog?.isShowing == false) {
                downloadDialog?.max = 100
                downloadDialog?.progress = 0
                downloadDialog?.show()
            }
        }

        override fun onProgress(what: Int, progress: Int, fileCount: Long, speed: Long) {
            if (isActivityGone()) {
                return
            }
            if (downloadDialog?.isShowing == true) {
                downloadDialog?.progress = progress
            }
        }

        override fun onFinish(what: Int, filePath: String) {
            if (isActivityGone()) {
                return
            }
            if (downloadDialog?.isShowing == true) {
                downloadDialog?.dismiss()
            }
            // Hands the finished file to ApkInstaller once the progress dialog is closed.
            ApkInstaller.installApk(this@MainActivity, File(filePath))
        }

        override fun onDownloadError(what: Int, exception: Exception) {
            if (isActivityGone()) {
                return
            }
            if (downloadDialog?.isShowing == true) {
                downloadDialog?.dismiss()
            }
        }

        override fun onCancel(what: Int) {
            if (isActivityGone()) {
                return
            }
            if (downloadDialog?.isShowing == true) {
                downloadDialog?.dismiss()
            }
        }

    }

    /**
     * Runs on the main looper. 1003 is the location upload loop, 1005 the nearby driver refresh
     * loop, and 1004 the background new-order countdown. initPageState and onDestroy clear all
     * three.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1003 -> {
                    handleLocationTick()
                }
                1005 -> {
                    if (!isResting()) {
                        nearFragment?.loadNearDrivers()
                    }
                    // Reschedules itself even while resting, so the loop keeps running and simply
                    // skips the load. With driverRefreshFreq of 10 it fires every 10000 ms.
                    sendEmptyMessageDelayed(
                        1005,
                        driverRefreshFreq * 1000L
                    )
                }
                1004 -> {
                    // The countdown ticks every second while the app stays in the background,
                    // counting from 0. The order is rejected once waitSeconds reaches 31, about 32
                    // s after the notice. If the app comes to the foreground first, the order
                    // screen opens with the seconds already used.
                    if (waitSeconds > 30) {
                        // 超时
                        VoicePlayer.playVoiceOnce("voice/timeout")
                        viewModel.rejectOrder(currentOrder?.orderId)
                        currentOrder = null
                        waitSeconds = 0
                    } else {
                        val instance = MApplication.getInstance()
                        if (instance != null && instance.isBackground() && currentOrder != null) {
                            waitSeconds++
                            sendEmptyMessageDelayed(1004, 1000)
                        } else if (currentOrder != null) {
                            RealTimeOrderActivity.startWithCountdown(this@MainActivity, currentOrder!!, waitSeconds)
                            waitSeconds = 0
                            currentOrder = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the 1003 chain alive while resting without uploading. If the upload throws, the
     * reschedule is skipped and no more ticks run until initPageState schedules 1003 again.
     */
    private fun handleLocationTick() {
        if (isResting()) {
            handler.sendEmptyMessageDelayed(1003, locationFreq * 1000L)
            return
        }
        try {
            uploadChangedLocation()
            handler.sendEmptyMessageDelayed(1003, locationFreq * 1000L)
        } catch (e: Throwable) {
        }
    }

    /**
     * Compares the coordinate strings only, so a change in address alone does not trigger an
     * upload. The pending object moves into uploadedLocation and the buffer is cleared, so the
     * next fix starts a new request.
     */
    private fun uploadChangedLocation() {
        if (pendingLocation != null &&
            (pendingLocation?.latitude != uploadedLocation?.latitude ||
            pendingLocation?.longitude != uploadedLocation?.longitude)
        ) {
            ActionRunner.run {
                val text = "当前经纬度变化：${pendingLocation?.latitude},${uploadedLocation?.latitude}---" +
                        "${pendingLocation?.longitude},${uploadedLocation?.longitude}"
                LogUtils.d("MainActivity", text)
            }
            viewModel.uploadDriverLocation(pendingLocation!!)
            uploadedLocation = pendingLocation
            pendingLocation = null
        }
    }



    /**
     * Back never finishes the activity directly; the user picks between backgrounding and ending
     * the process.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    private fun showExitDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("温馨提示")
            .setMessage("结束进程后将不在后台服务")
            .addAction("进入后台") { dialog, _ ->
                intoBackground(this)
                VoicePlayer.playVoiceOnce("voice/back_run_free")
                dialog.dismiss()
            }
            .addAction("结束进程") { dialog, _ ->
                dialog?.dismiss()
                // Closes every activity before ending the process.
                ActivityStack.finishAll()
                System.exit(0)
            }
            .create().show()
    }

    /**
     * Switches the location client to background mode with notification id 2001. onResume turns it
     * off again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackgroundEvent(event: BackgroundEvent) {
        locationClient?.enableBackgroundLocation(2001, buildForegroundNotification())
    }

    @SuppressLint("NewApi")
    private fun buildForegroundNotification(): Notification {
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            }
            val channelId = packageName
            if (!channelCreated) {
                val channel = NotificationChannel(
                    channelId,
                    "BackgroundLocation", NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.enableLights(true)
                channel.lightColor = Color.BLUE
                channel.setShowBadge(true)
                notificationManager?.createNotificationChannel(channel)
                channelCreated = true
            }
            builder = Notification.Builder(applicationContext, channelId)
        } else {
            builder = Notification.Builder(applicationContext)
        }
        builder.setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(Utils.getAppName())
            .setContentText("正在后台运行")
            .setWhen(System.currentTimeMillis())
        return builder.build()
    }

    /**
     * Saves the last fix to prefs and flushes any pending coordinate change before the activity
     * leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        ActionRunner.run{ LogUtils.e("MainActivity", "onPause:${LocationHolder.getLocation()}")
        }
        LocationHolder.apply {
            if (getLocation() != null) {
                AppPrefs.setMapLocation(getLocation())
            }
        }
        uploadChangedLocation()
    }

    override fun onResume() {
        super.onResume()
        // If permission handling already ran but location permission has since been revoked, the
        // checks run again and the rest of resume is skipped.
        if (permissionGranted && lacksLocationPermission()) {
            checkPermissions()
            return
        }

        // Prefs hold the status written by other screens and notices, so the view model is
        // resynced from them before the UI is drawn.
        viewModel.setDriverWorkStatus(AppPrefs.getDriverWorkStatus2())
        // 主要是为了获取周边司机
        if (lastDriverStatus != viewModel.driverWorkStatus) {
            if (!isResting()) {
                nearFragment?.loadNearDrivers()
            }

            lastDriverStatus = viewModel.driverWorkStatus
        }
        ActionRunner.run{ LogUtils.e("TAG", "------------onResume:${viewModel.driverWorkStatus}")
        }
        if (viewModel.driverWorkStatus == 10) {
            updateOrderButton(false)
        } else {
            updateOrderButton(true)
        }
        // Undoes onBackgroundEvent, since the activity is in the foreground again.
        locationClient?.disableBackgroundLocation(true)
    }

    /**
     * Denial still loads ongoing orders once but does not start locating.
     */
    override fun onLocationDenied() {
        if (!permissionGranted) {
            viewModel.getOngoingList()
            permissionGranted = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from the permission request, both the coarse and the fine location
        // permission must be granted before starting as if granted.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                postPermissionGrantedEvent()
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

    }

    /**
     * Stops the location client and the offline map, clears the Handler loops and the countdown,
     * closes any dialogs still showing and disconnects the socket.
     */
    override fun onDestroy() {
        super.onDestroy()
        VoicePlayer.releasePlayer()
        locationClient?.onDestroy()
        locationClient = null
        locationOption = null
        offlineMapManager?.destroy()
        offlineMapManager = null
        handler.removeCallbacksAndMessages(null)
        ActionRunner.run{ LogUtils.e("MainActivity", "----MainActivity onDestroy")
        }
        if (updateDialog?.isShowing == true) {
            updateDialog?.dismiss()
        }

        if (downloadDialog?.isShowing == true) {
            downloadDialog?.dismiss()
        }

        if (retryDialog?.isShowing == true) {
            retryDialog?.dismiss()
        }
        if (offlineConfirmDialog?.isShowing == true) {
            offlineConfirmDialog?.dismiss()
        }
        locationClient?.disableBackgroundLocation(true)
        val messageService = Hub.getImpl(ISocketService::class.java)
        messageService.disconnectMsgServer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationPermissionEvent(event: PermissionGrantedEvent) {
        startLocating()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestLocationEvent(event: RequestLocationEvent) = startLocating()

    /**
     * POSTING delivers on the poster's thread, so view and Handler work is sent through
     * runOnUiThread, and the order fetch runs in taskLaunch.
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    fun onOrderNoticeEvent(event: OrderNoticeEvent) {
        if (event.status == SimpleMessage.NEW_ORDER_NOTICE) {
            // Only status 1 (listening) accepts the order. Any other status replies with 2 and
            // logs that the order cannot be taken.
            viewModel.setDriverWorkStatus(AppPrefs.getDriverWorkStatus2())
            val status = viewModel.driverWorkStatus
            if (status != 1) {
                val messageService = Hub.getImpl(IMessageService::class.java)
                messageService.sendNewOrderResponse(2, event.orderId)
                ActionRunner.run{ LogUtils.e("MainActivity", "---------->无法接单") }
                return
            }
            // Status 2 is written before the reply and the fetch. A driverWorkStatus returned by
            // the server then overwrites it in prefs.
            AppPrefs.setDriverWorkStatus(2)
            viewModel.setDriverWorkStatus(2)
            val messageService = Hub.getImpl(IMessageService::class.java)
            messageService.sendNewOrderResponse(1, event.orderId)
            this@MainActivity.orderStatus = event.orderStatus ?: 0
            taskLaunch {
                val responseMessage = OrderDataSource().fetchOrder(event.orderId ?: return@taskLaunch)
                val bean = responseMessage?.data
                bean ?: return@taskLaunch
                bean.driverWorkStatus?.let { driverStatus ->
                    AppPrefs.setDriverWorkStatus(driverStatus)
                }
                runOnUiThread {
                    // orderStatus 1 and 2 each play their own looping realtime prompt. Other
                    // values play nothing.
                    when (this@MainActivity.orderStatus) {
                        1 -> {
                            VoicePlayer.playVoice(true, "voice/realtime_exclusive")
                        }
                        2 -> {
                            VoicePlayer.playVoice(true, "voice/realtime_shared")
                        }
                    }
                    val instance = MApplication.getInstance()
                    // In the background, the order goes to the 1004 countdown. In the foreground,
                    // it opens the order screen right away.
                    if (instance != null && instance.isBackground()) {
                        // 后台运行, 已最小化: 启动倒计时
                        currentOrder = bean
                        handler.sendEmptyMessageDelayed(1004, 1000)
                    } else {
                        RealTimeOrderActivity.start(this@MainActivity, bean)
                    }
                }
            }
        } else if (event.status != SimpleMessage.ORDER_CANCELED_NOTICE) {
            if (event.status == SimpleMessage.HALL_ORDER_NOTICE) {
                VoicePlayer.playVoiceOnce("voice/orderpool_neworder")
            } else if (event.status == SimpleMessage.FORCE_OFFLINE) {
                runOnUiThread { viewModel.driverOffline() }
            } else if (event.status == SimpleMessage.FORCE_LOGOUT) {
                BaseActivity.navigateTo(this@MainActivity, LoginActivity::class.java)
                ActivityStack.finishAllExceptLogin()
            }
        }
    }
}
