/*
 * Base activity that wraps runtime permission checks and drives an optional map view. Each check
 * tests its permission through a lacks* helper. If the permission is missing, the check shows a
 * QMUIDialog with the reason, calls the matching request*Permission only when the user taps 好的,
 * and returns false. Otherwise it runs the granted hook and returns true. Location goes foreground
 * first, then background on API 29 and above, and ends by posting PermissionGrantedEvent.
 * Never-ask-again callbacks offer the app settings screen, and getMapView lets subclasses have
 * their MapView follow this activity's lifecycle.
 */
package com.zensator.page.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.amap.api.maps.MapView
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.zensator.common.util.CommonUtils
import com.zensator.common.util.LogWrapper
import com.zensator.config.AppPrefs
import com.zensator.event.PermissionGrantedEvent
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import ext.AppContext
import permissions.dispatcher.PermissionRequest

abstract class PermissionActivity<T : BaseViewModel> : BaseActivity<T>() {

    var permissionGranted: Boolean = false

    /**
     * Each flag is set to true when its rationale dialog is shown. rationaleShown is shared by
     * both location stages.
     */
    private var rationaleShown = false
    private var storageRationaleShown = false
    private var audioRationaleShown = false
    private var phoneRationaleShown = false

    /**
     * Returns false while the rationale dialog is up, before any system request is made. True
     * means both storage permissions are held and onStorageGrantedHook has already run
     * synchronously.
     */
    fun checkStoragePermission(rationale: String): Boolean {
        if (lacksStoragePermission()) {
            storageRationaleShown = true
            QMUIDialog.MessageDialogBuilder(this).setTitle("温馨提示").setMessage(rationale)
                .addAction("好的") { dialog, _ ->
                    requestStoragePermission()
                    dialog?.dismiss()
                }.create().show()
            return false
        } else {
            onStorageGrantedHook()
            return true
        }
    }

    /**
     * Same flow as checkStoragePermission but for RECORD_AUDIO, with onAudioGranted as the granted
     * hook.
     */
    fun checkAudioPermission(rationale: String, useDialog: Boolean = true): Boolean {
        if (lacksAudioPermission()) {
            audioRationaleShown = true
            val builder = QMUIDialog.MessageDialogBuilder(this).setTitle("温馨提示").setMessage(rationale)
            builder.addAction("好的") { dialog, _ ->
                requestAudioPermission()
                dialog?.dismiss()
            }.create()
            builder.show()
            return false
        } else {
            onAudioGranted()
            return true
        }
    }

    fun checkDevicePermissionWithDialog(rationale: String, useDialog: Boolean = true): Boolean {
        // lacksDevicePermission is false whenever a device id is already stored. In that case
        // onDeviceGranted runs and true is returned without READ_PHONE_STATE being checked.
        if (lacksDevicePermission()) {
            phoneRationaleShown = true
            val builder = QMUIDialog.MessageDialogBuilder(this).setTitle("温馨提示").setMessage(rationale)
            builder.addAction("好的") { dialog, _ ->
                requestPhoneStatePermission()
                dialog?.dismiss()
            }.create()
            builder.show()
            return false
        } else {
            onDeviceGranted()
            return true
        }
    }

    fun checkLocationPermissions() {
        // From API 29 this skips the foreground check and goes straight to the background stage.
        // Below API 29 the event is posted at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requestBackgroundLocation()
        } else {
            postPermissionGrantedEvent()
        }
    }

    fun checkPermissions(): Boolean {
        // First stage of the location flow. True is returned only when foreground location is
        // held, background location is held on API 29 and above, and the event has been posted.
        // False means a dialog is waiting for the user.
        if (lacksLocationPermission()) {
            rationaleShown = true
            QMUIDialog.MessageDialogBuilder(this).setTitle("温馨提示").setMessage("为了保证定位功能的正常使用，需要您允许定位权限哦")
                .addAction("好的") { dialog, _ ->
                    requestLocationPermission()
                    dialog?.dismiss()
                }.create().show()
            return false
        } else {
            return requestBackgroundLocation()
        }
    }

    /**
     * checkLocationPermissions also calls this directly. Below API 29,
     * lacksBackgroundLocationPermission is false, so this posts the event and returns true.
     */
    fun requestBackgroundLocation(): Boolean {
        if (lacksBackgroundLocationPermission()) {
            rationaleShown = true
            // Reached only on API 29 and above when foreground location is already held. The
            // system request still waits for 好的.
            QMUIDialog.MessageDialogBuilder(this).setTitle("温馨提示").setMessage("为了保证后台定位功能的正常使用，需要您允许定位权限哦")
                .addAction("好的") { dialog, _ ->
                    requestBackgroundLocationPermission()
                    dialog?.dismiss()
                }.create().show()
            return false
        } else {
            postPermissionGrantedEvent()
            return true
        }
    }

    /**
     * Subclasses return their MapView here so the lifecycle overrides below drive it. The default
     * null turns every forward into a no-op.
     */
    open fun getMapView(): MapView? = null

    fun openAppSettings(requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI opens this app's own details page in settings. The result comes back
        // through onActivityResult with requestCode.
        val packageURI = Uri.parse("package:" + AppContext.getInstance().packageName)
        intent.data = packageURI
        startActivityForResult(intent, requestCode)
    }

    // The lacks*Permission checks return true while the permission is still denied.
    fun lacksAudioPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED

    /**
     * True if either fine or coarse location is denied, so both must be granted to pass.
     */
    fun lacksLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
            || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED

    fun lacksCallLogPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_DENIED

    fun lacksDevicePermission(): Boolean {
        // A non-empty stored device id short-circuits to false, so READ_PHONE_STATE is checked
        // only while AppPrefs has no id.
        return if (TextUtils.isEmpty(AppPrefs.getDeviceId())) {
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED
        } else {
            false
        }
    }

    /**
     * True if either write or read external storage is denied, so both are needed to pass.
     */
    fun lacksStoragePermission(): Boolean =
        ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
            || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED

    /**
     * The SDK test comes first, so below API 29 this is always false and the background stage
     * passes straight through.
     */
    fun lacksBackgroundLocationPermission(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED

    /**
     * Used after a never-ask-again result. 取消 only dismisses the dialog, while 去设置 dismisses it
     * and then opens the app settings with the given request code.
     */
    private fun showSettingsDialog(message: String, requestCode: Int) {
        QMUIDialog.MessageDialogBuilder(this).setMessage(message)
            .addAction("取消") { dialog, _ ->
                dialog?.dismiss()
            }
            .addAction("去设置") { dialog, _ ->
                dialog?.dismiss()
                openAppSettings(requestCode)
            }.create().show()
    }

    fun onLocationGranted() {
    }

    open fun onStorageGrantedHook() {
    }

    open fun onDeviceGranted() {
    }

    open fun onAudioGranted() {
    }

    /**
     * The granted paths of checkLocationPermissions, requestBackgroundLocation,
     * onPermissionGranted and proceedBackgroundLocation all end here, so overriding this changes
     * all of them.
     */
    open fun postPermissionGrantedEvent() {
        CommonUtils.postEvent(PermissionGrantedEvent())
    }

    /**
     * Shared hook called by the location, background location and contacts denial callbacks. The
     * storage, audio and phone state denials only log.
     */
    open fun onDeniedFallback() {
    }

    fun onPermissionGranted() {
        postPermissionGrantedEvent()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    open fun onBackgroundLocationDenied() {
        LogWrapper.debug("TAG", "----------onLocationNPermissionsDenied")
        onDeniedFallback()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun onBackgroundLocationNeverAskAgain() {
        LogWrapper.debug("TAG", "----------onPermissionsNeverAskAgain")
        showSettingsDialog("请选择【始终允许】定位权限", REQUEST_CODE_BACKGROUND_LOCATION_PERMISSION)
    }

    open fun onContactsDenied() {
        LogWrapper.debug("TAG", "----------onPermissionsDenied")
        onDeniedFallback()
    }

    fun onContactsNeverAskAgain() {
        LogWrapper.debug("TAG", "----------onPermissionsNeverAskAgain")
        showSettingsDialog("请开启读取联系人权限", REQUEST_CODE_CONTACTS_PERMISSION)
    }

    open fun onLocationDenied() {
        LogWrapper.debug("TAG", "----------onPermissionsDenied")
        onDeniedFallback()
    }

    fun onLocationNeverAskAgain() {
        LogWrapper.debug("TAG", "----------onPermissionsNeverAskAgain")
        // Uses the background location code, which the companion sets equal to the foreground one,
        // 1024.
        showSettingsDialog("请开启定位权限", REQUEST_CODE_BACKGROUND_LOCATION_PERMISSION)
    }

    open fun onStorageDenied() {
        LogWrapper.debug("TAG", "----------onPermissionsDenied")
    }

    fun onStorageNeverAskAgain() {
        LogWrapper.debug("TAG", "----------onPermissionsNeverAskAgain")
        showSettingsDialog("请开启存储权限", REQUEST_CODE_STORAGE_PERMISSION)
    }

    open fun onRecordAudioDenied() {
        LogWrapper.debug("TAG", "----------onPermissionsDenied")
    }

    fun onRecordAudioNeverAskAgain() {
        LogWrapper.debug("TAG", "----------onPermissionsNeverAskAgain")
        showSettingsDialog("请开启录音权限", REQUEST_CODE_RECORD_AUDIO_PERMISSION)
    }

    open fun onPhoneStateDenied() {
        LogWrapper.debug("TAG", "----------onPermissionsDenied")
    }

    fun onPhoneStateNeverAskAgain() {
        LogWrapper.debug("TAG", "----------onPermissionsNeverAskAgain")
        showSettingsDialog("请开启设备状态权限", REQUEST_CODE_PHONE_STATE_PERMISSION)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        getMapView()?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        getMapView()?.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes only the request code and grant results on to the two-argument
        // onRequestPermissionsResult overload in scope. The permission names are not forwarded.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()
        getMapView()?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getMapView()?.onSaveInstanceState(outState)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A subclass that supplies a map view and overrides initData must call super here.
        // Otherwise MapView.onCreate never runs before the resume, pause and destroy forwards
        // reach it.
        getMapView()?.onCreate(savedInstanceState)
    }

    /**
     * The proceed* methods skip all checks and call a granted hook directly.
     * proceedWithoutLocation only reaches the empty onLocationGranted, not
     * postPermissionGrantedEvent.
     */
    fun proceedAudio() {
        onAudioGranted()
    }

    fun proceedDevice() {
        onDeviceGranted()
    }

    fun proceedWithoutLocation() {
        onLocationGranted()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun proceedBackgroundLocation() {
        postPermissionGrantedEvent()
    }

    /**
     * Every rationale callback logs and calls request.proceed() at once, so the system prompt
     * continues without any further UI of its own.
     */
    fun showAudioRationale(request: PermissionRequest) {
        LogWrapper.debug("TAG", "----------showRationaleForPermissions")
        request.proceed()
    }

    fun showPhoneStateRationale(request: PermissionRequest) {
        LogWrapper.debug("TAG", "----------showRationaleForPermissions")
        request.proceed()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun showBackgroundLocationRationale(request: PermissionRequest) {
        LogWrapper.debug("TAG", "----------showRationaleForPermissions")
        request.proceed()
    }

    fun showLocationRationale(request: PermissionRequest) {
        LogWrapper.debug("TAG", "----------showRationaleForPermissions")
        request.proceed()
    }

    fun showContactsRationale(request: PermissionRequest) {
        LogWrapper.debug("TAG", "----------showRationaleForPermissions")
        request.proceed()
    }

    fun showStorageRationale(request: PermissionRequest) {
        LogWrapper.debug("TAG", "----------showRationaleForPermissions")
        request.proceed()
    }

    companion object {
        /**
         * Request codes passed to showSettingsDialog and on to openAppSettings. Only the
         * non-private ones can be referenced by subclasses.
         */
        const val REQUEST_CODE_LOCATION_PERMISSION = 1024
        private const val REQUEST_CODE_STORAGE_PERMISSION = 1025
        const val REQUEST_CODE_RECORD_AUDIO_PERMISSION = 1026
        private const val REQUEST_CODE_PHONE_STATE_PERMISSION = 1027
        private const val REQUEST_CODE_CONTACTS_PERMISSION = 1030
        /**
         * Background location reuses 1024, so in onActivityResult a return from settings cannot be
         * told apart from one using REQUEST_CODE_LOCATION_PERMISSION by code alone.
         */
        private const val REQUEST_CODE_BACKGROUND_LOCATION_PERMISSION =
            REQUEST_CODE_LOCATION_PERMISSION
    }
}
