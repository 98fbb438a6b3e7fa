/*
 * Base activity that requests a fixed set of runtime permissions on each resume, and forwards
 * lifecycle calls to a map view that a subclass may supply through getMapView. initData widens the
 * list with audio and background location when both the device and the target SDK are above P.
 * onResume calls requestPermissionsIfNeeded, which keeps only the permissions still needing a
 * request. It then asks for them through reflection, or calls onPermissionsGranted when none
 * remain. A denial shows a dialog that can open the app settings page, and also stops further
 * checks for this instance.
 */
package com.zensator.page.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.amap.api.maps.MapView
import com.zensator.common.base.BaseActivity
import com.zensator.common.base.BaseViewModel
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.lang.reflect.Method

/**
 * 动态权限申请Activity
 **/
abstract class CheckPermissionsActivity<VM : BaseViewModel> : BaseActivity<VM>() {

    /**
     * While false, filterUngrantedPermissions skips the background location permission even when
     * it is in the list.
     */
    private var needBackgroundLocation = false
    /**
     * The same value, 0, is used to send the request and to match its result.
     */
    private var requestCode = 0
    private val backgroundLocationPermission = "android.permission.ACCESS_BACKGROUND_LOCATION"
    private var permissions = arrayOf(
        "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.READ_PHONE_STATE"
    )
    /**
     * Cleared after a denial, so later onResume calls stop requesting; this class never sets it
     * back to true.
     */
    private var shouldCheckPermissions = true

    override fun initData(savedInstanceState: Bundle?) {
        //Android 10及以上额外申请录音和后台定位权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && applicationContext.applicationInfo.targetSdkVersion > Build.VERSION_CODES.P) {
            permissions = arrayOf(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_BACKGROUND_LOCATION"
            )
        }
        //初始化地图
        getMapView()?.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        getMapView()?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        getMapView()?.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results for any other request code are ignored.
        if (requestCode == this.requestCode) {
            if (!allGranted(grantResults)) {
                showPermissionRationale()
                // Checks stop here, so coming back from the settings page does not ask again.
                shouldCheckPermissions = false
            } else {
                onPermissionsGranted()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //判断权限(android6后需要求)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M && shouldCheckPermissions) {
            requestPermissionsIfNeeded(*permissions)
        }
        getMapView()?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getMapView()?.onSaveInstanceState(outState)
    }

    /**
     * 申请权限请求
     * @param permissions Array<out String>
     */
    private fun requestPermissionsIfNeeded(vararg permissions: String) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                val notGrantedPermissions = filterUngrantedPermissions(permissions)
                if (!notGrantedPermissions.isEmpty()) {
                    // requestPermissions(String[], int) is looked up on the runtime class and
                    // called by reflection. Any failure is swallowed, so in that case nothing is
                    // requested and onPermissionsGranted is not called either.
                    javaClass.getMethod(
                        "requestPermissions",
                        Array<String>::class.java,
                        Int::class.javaPrimitiveType
                    ).invoke(this, notGrantedPermissions.toTypedArray(), requestCode)
                } else {
                    // Nothing is left to request, so the granted hook runs directly without a
                    // system dialog.
                    onPermissionsGranted()
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    private fun filterUngrantedPermissions(permissions: Array<out String>): List<String> {
        val result = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                for (permission in permissions) {
                    val checkSelfPermission =
                        javaClass.getMethod("checkSelfPermission", String::class.java)
                    val shouldShowRequestPermissionRationale: Method =
                        javaClass.getMethod(
                            "shouldShowRequestPermissionRationale",
                            String::class.java
                        )
                    // A permission is kept if it is not granted, or if
                    // shouldShowRequestPermissionRationale returns true for it.
                    if (checkSelfPermission.invoke(
                            this,
                            permission
                        ) as Int != PackageManager.PERMISSION_GRANTED || shouldShowRequestPermissionRationale.invoke(
                            this,
                            permission
                        ) as Boolean
                    ) {
                        // Example: on Android 10 the widened list contains
                        // ACCESS_BACKGROUND_LOCATION, but with needBackgroundLocation false it is
                        // dropped here and never requested.
                        if (!needBackgroundLocation && permission == backgroundLocationPermission) {
                            continue
                        }
                        result.add(permission)
                    }
                }
            } catch (ignore: Throwable) {
            }
        }
        // If reflection throws partway through the loop, only the permissions collected before the
        // failure are returned.
        return result
    }

    /**
     * An empty results array counts as all granted.
     */
    private fun allGranted(grantResults: IntArray): Boolean {
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * 需要打开权限设置页
     */
    private fun showPermissionRationale() {
        // The dialog cannot be dismissed by touch or back. "允许" opens the settings page, while
        // "拒绝" only closes the dialog.
        QMUIDialog.MessageDialogBuilder(this)
            .setMessage("需要允许必要权限哦")
            .addAction("允许") { dialog, index ->
                dialog?.dismiss()
                openAppSettings()
            }
            .addAction("拒绝") { dialog, index ->
                dialog?.dismiss()
            }
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * 打开权限设置页
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package:" URI points the settings screen at this app's own detail page.
        val uri: Uri = Uri.parse("package:$packageName")
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Hook for subclasses, called once every requested permission is granted.
     */
    open fun onPermissionsGranted() {}

    /**
     * A subclass that returns a MapView gets its create, resume, pause, save and destroy calls
     * forwarded by this class.
     */
    open fun getMapView(): MapView? = null

}
