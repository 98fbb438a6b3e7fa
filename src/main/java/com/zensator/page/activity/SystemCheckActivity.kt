/*
 * Shows a diagnostic screen that checks network reachability, location permissions and fix, GPS,
 * the socket connection, notifications, and storage, audio and phone permissions, and lets the
 * user act on each failing row by tapping it. refreshAllChecks waits for an asynchronous network
 * probe, then runs the other checks in a fixed order and shows the overall verdict last. Each
 * check stores a status code in a field and labels its TextView through the mark helpers. Every
 * abnormal mark adds one to errorCount, which decides the overall result. Row taps, permission
 * callbacks, onResume and event-bus handlers read those codes to decide what to request or
 * recheck.
 */
package com.zensator.page.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.zensator.api.RemoteDataSource
import com.zensator.baselib.utils.NetTools
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.zensator.common.imservice.ISocketService
import com.zensator.common.imservice.event.SocketEvent
import com.zensator.common.util.CommonUtils
import com.zensator.common.util.LogWrapper
import com.zensator.component.task.coroutine.taskLaunch
import com.zensator.config.AppPrefs
import com.zensator.event.LocationEvent
import com.zensator.event.RequestLocationEvent
import com.zensator.location.LocationHolder
import com.zensator.util.toColorRes
import com.zensator.widget.LoadingCircleView
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.silencedut.hub.Hub
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.travel.edriver.R
import ext.AppContext
import ext.AppContext.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permissions.dispatcher.PermissionRequest

class SystemCheckActivity : BaseActivity<BaseViewModel>() {

    /**
     * Number of abnormal marks since it was last reset. It is reset only by the refresh button
     * before a full pass, so row taps, onResume and event rechecks keep adding to it. Its value is
     * only shown when refreshTotalStatus runs.
     */
    private var errorCount = 0
    //定位权限状态
    private var locationStatus = 0
    //网络状态
    private var netStatus = 0
    /**
     * 0 when the socket service reports a connection, -1 otherwise.
     */
    private var socketStatus = 0
    /**
     * 0 when notifications are enabled for the app, -1 otherwise.
     */
    private var notificationStatus = 0
    //权限 permission
    private var permissionStatus = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_system_check
    }

    /**
     * Wires the top bar and one click handler per check row, then starts the first full pass. Each
     * row handler branches on the status code left by the most recent check, so a row whose status
     * is 0 does nothing on tap.
     */
    override fun initData(savedInstanceState: Bundle?) {
        topBar.addLeftBackImageButton().setDebouncedClickListener { finish() }
        topBar.setTitle("系统检测")
        topBar.setBottomDividerAlpha(0)
        findViewById<RoundTextView>(R.id.rtv_refresh)?.setDebouncedClickListener {
            // Cleared before the pass so the overall verdict counts only this pass's failures.
            errorCount = 0
            refreshAllChecks()
        }


        // The branches follow the priority that recheckLocationPermission gives the codes: missing
        // foreground permission first, then background permission, then no fix, then GPS off.
        findViewById<LinearLayout>(R.id.location_check)?.setDebouncedClickListener {
            if (locationStatus == -1) {
                requestBackgroundLocation()
            } else if (locationStatus == -2) {
                requestLocation()
            } else if (locationStatus == -3) {
                // With permissions granted but no fix yet, posts an event asking for a location
                // instead of requesting a permission. onLocationEvent rechecks once a location is
                // stored.
                CommonUtils.postEvent(RequestLocationEvent())
            } else if (locationStatus == -4) {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("您的GPS目前未开启，请在设置菜单中开启GPS")
                    .addAction("取消") { dialog, index -> dialog?.dismiss() }
                    .addAction("确定") { dialog, index ->
                        startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
                        dialog.dismiss()
                    }
                    .create()
                    .show()
            }
            // Runs right after the tap, without waiting for any dialog or request started above. A
            // grant later reruns the check through onLocationGranted or
            // onBackgroundLocationGranted.
            recheckLocationPermission()
        }

        findViewById<LinearLayout>(R.id.net_check)?.setDebouncedClickListener {
            // A tap only acts when the last probe failed. It probes again first and shows the
            // dialog only if the new result is still a failure.
            if (netStatus == -1) {
                recheckNetwork {
                    if (netStatus == -1) {
                        QMUIDialog.MessageDialogBuilder(this)
                            .setTitle("温馨提示")
                            .setMessage("网络请求失败，请检查您的网络")
                            .addAction("取消") { dialog, index -> dialog?.dismiss() }
                            .addAction("重试") { dialog, index->
                                dialog?.dismiss()
                                // Retry probes again with an empty callback, so a second failure
                                // only updates the row and shows no dialog.
                                recheckNetwork { }
                            }
                            .create()
                            .show()
                    }
                }
            }
        }

        findViewById<LinearLayout>(R.id.socket_check)?.setDebouncedClickListener {
            if (socketStatus == -1) {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("连接失败，请检查您的网络")
                    .addAction("取消") { dialog, index -> dialog?.dismiss() }
                    .addAction("重试") { dialog, index ->
                        dialog?.dismiss()
                        // Reconnect uses the configured socket URL and port, falling back to ""
                        // and 0 when they are missing. The row is updated later by onSocketEvent
                        // when a connect-success event arrives, not by this handler.
                        val socketService = Hub.getImpl(ISocketService::class.java)
                        if (null != socketService) {
                            val prefs = AppPrefs.getInstance()
                            socketService.connect(
                                prefs.configInfo.socketUrl ?: "",
                                prefs.configInfo.socketPort?.toInt() ?: 0
                            )
                        }
                    }
                    .create()
                    .show()
            }
        }

        findViewById<LinearLayout>(R.id.notice_check)?.setDebouncedClickListener {
            if (notificationStatus == -1) {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("为了保持程序后台运行，请允许应用发送通知")
                    .addAction("取消") { dialog, index -> dialog?.dismiss() }
                    .addAction("允许") { dialog, index ->
                        dialog?.dismiss()
                        // Below Android O this action has no effect beyond dismissing the dialog.
                        // From O on, the app's notification settings page opens, and onResume
                        // rechecks while the code is -1.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                            }
                            startActivity(intent)
                        }
                    }
                    .create()
                    .show()
            }
        }

        // Any nonzero permissionStatus, whether storage, audio or phone, leads to the same storage
        // request. onStorageGranted then rechecks all three.
        findViewById<ConstraintLayout>(R.id.permission_check).setDebouncedClickListener {
            if (permissionStatus != 0) {
                requestStorage()
            }
        }
        refreshAllChecks()
    }

    /**
     * Hides the refresh button and total status and starts the spinner. refreshTotalStatus brings
     * the first two back and stops the spinner only after every check has run.
     */
    private fun refreshAllChecks() {
        findViewById<RoundTextView>(R.id.rtv_refresh)?.let { ToastUtils.hide(it) }
        //总体检测 检测中、正常、异常
        ToastUtils.hide(findViewById<TextView>(R.id.tv_total_status))
        findViewById<LoadingCircleView>(R.id.loading_view)?.startAnim()

        // The remaining checks run inside the network callback, so the total status is computed
        // only after the asynchronous probe has finished and marked its row.
        recheckNetwork {
            recheckLocationPermission()
            recheckSocket()
            recheckNotification()
            // Storage must run before audio and phone. For example, if storage and phone are both
            // denied, storage sets -1, audio leaves it, and phone sets -3, so permissionStatus
            // ends as -3.
            recheckStorage()
            recheckAudioPermission()
            recheckPhonePermission()
            refreshTotalStatus()
        }

    }

    /**
     * Calls onDone exactly once on both paths. With no connectivity it calls it immediately on the
     * caller's thread. Otherwise it calls it on the main thread after the remote probe returns, so
     * row views are only touched from the main thread.
     */
    private fun recheckNetwork(onDone: () -> Unit) {
        if (!NetTools.canNetworking(this)) {
            netStatus = -1
            markAbnormalView(findViewById(R.id.tv_net_status))
            onDone()
            return
        }
        taskLaunch {
            val connectTestResult = RemoteDataSource().checkConnection()
            withContext(Dispatchers.Main) {
                // A null probe result counts as a failure, the same as an unsuccessful one.
                if (connectTestResult != null && connectTestResult.isSuccess) {
                    netStatus = 0
                    markNormalView(findViewById(R.id.tv_net_status))
                } else {
                    netStatus = -1
                    markAbnormalView(findViewById(R.id.tv_net_status))
                }
                onDone()
            }
        }
    }

    private fun recheckLocationPermission() {
        val sdkInt = Build.VERSION.SDK_INT
        // "Not denied" is used as "granted" here. On Q and later, background location is also
        // required. Below Q, fine and coarse location are enough.
        val hasAllLocationPermissions = if (sdkInt >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_DENIED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED
        } else {
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED
        }

        // OK requires both the permissions and a stored location. GPS off on top of that gives -4.
        if (hasAllLocationPermissions && LocationHolder.getInstance().location != null) {
            locationStatus = if (!isGpsEnabled()) -4 else 0
        } else {
            //定位失败
            if (LocationHolder.getInstance().location == null) {
                locationStatus = -3
            }
            if (sdkInt >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                != PackageManager.PERMISSION_GRANTED
            ) {
                locationStatus = -1 // 后台定位权限未允许
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED
            ) {
                locationStatus = -2 // 前台定位权限未允许
            }
        }
        if (locationStatus == 0) {
            markNormalView(findViewById(R.id.tv_location_status))
        } else {
            markAbnormalView(findViewById(R.id.tv_location_status))
        }
    }

    private fun recheckSocket() {
        // Reads the live connection state from the socket service at call time. No reconnection is
        // attempted here.
        if (Hub.getImpl(ISocketService::class.java).isConnected()) {
            socketStatus = 0
            markNormalView(findViewById(R.id.tv_connect_status))
        } else {
            socketStatus = -1
            markAbnormalView(findViewById(R.id.tv_connect_status))
        }
    }

    private fun recheckNotification() {
        // Checks the app-level notification switch through NotificationManagerCompat. The result
        // is written into the tv_audio_status view.
        val notificationManagerCompat =  NotificationManagerCompat.from(this)
        val areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled()
        if (areNotificationsEnabled) {
            notificationStatus = 0
            markNormalView(findViewById(R.id.tv_audio_status))
        } else {
            notificationStatus = -1
            markAbnormalView(findViewById(R.id.tv_audio_status))
        }
    }

    private fun recheckAudioPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_DENIED
        ) {
            // Only assigns on failure. A granted audio permission leaves whatever storage set
            // before it.
            permissionStatus = -2
            markAbnormalViewWithText(findViewById(R.id.tv_permission_audio_status), "语音权限异常")
        } else {
            markNormalViewWithText(findViewById(R.id.tv_permission_audio_status), "语音权限正常")
        }
    }

    private fun recheckPhonePermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_DENIED
        ) {
            // Only assigns on failure, and this runs last in each full pass, so a phone failure
            // overrides storage and audio codes.
            permissionStatus = -3
            markAbnormalViewWithText(findViewById(R.id.tv_permission_phone_status), "电话权限异常")
        } else {
            markNormalViewWithText(findViewById(R.id.tv_permission_phone_status), "电话权限正常")
        }
    }

    private fun recheckStorage() {
        // Storage is abnormal when either read or write external storage is denied. Both must be
        // granted for 0.
        val what = if ((ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED)
            || (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED)
        ) {
            -1
        } else 0
        // Storage is checked first in each pass, so it resets permissionStatus; the audio and phone
        // checks after it only set their own failure codes.
        if (what != 0) {
            permissionStatus = what
            markAbnormalViewWithText(findViewById(R.id.tv_permission_storage_status), "存储权限异常")
        } else {
            permissionStatus = what
            markNormalViewWithText(findViewById(R.id.tv_permission_storage_status), "存储权限正常")
        }
    }

    /**
     * Shows the verdict based on errorCount from the checks just run, then restores the views
     * hidden by refreshAllChecks.
     */
    private fun refreshTotalStatus() {
        if (errorCount > 0) {
            markAbnormalView(findViewById(R.id.tv_total_status))
        } else {
            markNormalView(findViewById(R.id.tv_total_status))
        }
        ToastUtils.show(findViewById<TextView>(R.id.tv_total_status))
        findViewById<RoundTextView>(R.id.rtv_refresh)?.let{ ToastUtils.show(it) }
        findViewById<LoadingCircleView>(R.id.loading_view)?.stopAnim()
    }

    /**
     * Marks a row as normal and leaves errorCount unchanged.
     */
    private fun markNormalView(textView: TextView?) {
        textView?.let {
            it.text = "正常"
            it.setTextColor(R.color.setting_radio_mark_text_color_night_selector.toColorRes())
        }
    }

    private fun markNormalViewWithText(textView: TextView?, drawableText: String) {
        textView?.let{
            it.text = drawableText
            it.setTextColor(R.color.setting_radio_mark_text_color_night_selector.toColorRes())
        }
    }

    /**
     * Counts toward errorCount only when the view exists. A missing view leaves the count
     * unchanged.
     */
    private fun markAbnormalView(textView: TextView?) {
        textView?.let{
            it.text = "异常"
            it.setTextColor(R.color.check_abnormal.toColorRes())
            errorCount += 1
        }

    }

    /**
     * Same counting rule as markAbnormalView, with a caller-supplied label instead of the fixed
     * one.
     */
    private fun markAbnormalViewWithText(textView: TextView?, msg: String) {
        textView?.let {
            it.text = msg
            it.setTextColor(R.color.check_abnormal.toColorRes())
            errorCount += 1
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /* 定位权限 start */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun showBackgroundLocationRationale(request: PermissionRequest) {
        LogWrapper.log("TAG", "----------showRationaleForPermissions")
        // Shown when the system asks for a rationale before the background-location request. Only
        // "允许" continues the request.
        showPermissionRationale("请选择【始终允许】定位权限", request)
    }

    fun showLocationRationale(request: PermissionRequest) {
        LogWrapper.log("TAG", "----------showRationaleForPermissions")
        showPermissionRationale("请开启定位权限", request)
    }

    fun showStorageRationale(request: PermissionRequest) {
        LogWrapper.log("TAG", "----------showRationaleForPermissions")
        showPermissionRationale("请开启定位权限", request)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun onBackgroundLocationGranted() {
        // Rechecks with the new permission state and relabels the location row.
        recheckLocationPermission()
    }

    fun onLocationGranted() {
        recheckLocationPermission()
    }
    /* 定位权限 end */

    fun onStorageGranted() {
        // All three permission rows are refreshed because any of their failures leads to the
        // storage request from the permission row.
        recheckStorage()
        recheckAudioPermission()
        recheckPhonePermission()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun onBackgroundLocationDenied() {
        LogWrapper.log("TAG", "----------onPermissionsDenied")
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun onBackgroundLocationNeverAskAgain() {
        LogWrapper.log("TAG", "----------onPermissionsNeverAskAgain")
        // After "never ask again", the only remaining route is the app's system settings page.
        showGoToSettingsDialog("请选择【始终允许】定位权限")
    }

    fun onLocationDenied() {
        LogWrapper.log("TAG", "----------onPermissionsDenied")
    }

    fun onLocationNeverAskAgain() {
        LogWrapper.log("TAG", "----------onPermissionsNeverAskAgain")
        showGoToSettingsDialog("请开启定位权限")
    }

    fun onStorageDenied() {
        LogWrapper.log("TAG", "----------onPermissionsDenied")
    }

    fun onStorageNeverAskAgain() {
        LogWrapper.log("TAG", "----------onPermissionsNeverAskAgain")
        showGoToSettingsDialog("缺少必要权限")
    }

    /* PermissionsDispatcher helper start */

    private fun showPermissionRationale(msg: String, request: PermissionRequest) {
        // "允许" calls proceed on the pending request so the system dialog appears. "拒绝" only closes
        // this dialog.
        QMUIDialog.MessageDialogBuilder(this)
            .setMessage(msg)
            .addAction(
                "拒绝"
            ) { dialog, which ->
                dialog?.dismiss()
            }
            .addAction(
                "允许"
            ) { dialog, which ->
                dialog?.dismiss()
                request.proceed()
            }
            .create()
            .show()
    }

    /**
     * Displays a dialog that leads the user to the application's settings.
     */
    private fun showGoToSettingsDialog(msg: String) {
        QMUIDialog.MessageDialogBuilder(this)
            .setMessage(msg)
            .addAction("去设置") { dialog, which ->
                dialog?.dismiss()
                // The user changes permissions outside the app. onResume rechecks the first
                // matching failing status on return.
                openAppSettings()
            }
            .addAction("取消") { dialog, which ->
                dialog?.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Opens the application's settings window.
     */
    fun openAppSettings() {
        val intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // Builds a package: URI from the application context's package name so that the
                // app's own details page opens.
                data = Uri.parse("package:${AppContext.getInstance().packageName}")
            }
        // Returning from the settings page goes through onResume, which is where rechecking
        // happens.
        startActivityForResult(intent, 1024)
    }

    /* PermissionsDispatcher helper end */
    /**
     * check gps
     * @return true: open, false: close
     */
    fun isGpsEnabled(): Boolean {
        // Defaults to false, so any exception while querying the provider reports GPS as off.
        var isOpen = false
        try {
            isOpen = (getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isOpen
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the request code and grant results on to the two-argument
        // onRequestPermissionsResult after the framework handling.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Only the first matching status is rechecked per resume. For example, with GPS off (-4)
        // and notifications off (-1), only location is rechecked. Notifications wait for a later
        // resume once location is no longer -4.
        if (locationStatus == -4) { //必须是GPS打开
            recheckLocationPermission()
        } else if (notificationStatus == -1) {
            recheckNotification()
        } else if (permissionStatus == -1) {
            recheckStorage()
        } else if (permissionStatus == -2) {
            recheckAudioPermission()
        } else if (permissionStatus == -3) {
            recheckPhonePermission()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketEvent(event: SocketEvent) {
        // Only a successful message-server connection updates the socket row. Every other socket
        // event is ignored.
        when (event) {
            SocketEvent.CONNECT_MSG_SERVER_SUCCESS -> {
                recheckSocket()
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(event: LocationEvent) {
        // Events that arrive while no location is stored are ignored, leaving the row as it was.
        if (null != LocationHolder.getInstance().location) {
            recheckLocationPermission()
        }
    }

}
