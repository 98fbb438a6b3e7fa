/*
 * Starts a SettingActivity download right away when storage access is held; otherwise it parks a
 * request holding the AppVersionBean in file-level state and asks with code 6. The result function
 * starts that parked download only on a full grant.
 */
package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import com.zensator.baselib.bean.AppVersionBean
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.GrantableRequest

private val STORAGE_PERMISSIONS = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * Holds one pending request at a time, so a second call before a result replaces the first.
 */
private var pendingRequest: GrantableRequest? = null

fun getSettingStoragePermissions() = STORAGE_PERMISSIONS

fun SettingActivity.checkAndRequestStorage(appVersionBean: AppVersionBean) {
    val permissions = STORAGE_PERMISSIONS
    if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
        startDownload(appVersionBean)
    } else {
        pendingRequest = SettingStoragePermissionRequest(this, appVersionBean)
        ActivityCompat.requestPermissions(this, permissions, 6)
    }
}

/**
 * Code 6: a grant starts the download that checkAndRequestStorage put off.
 */
fun SettingActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    if (requestCode != 6) return
    if (PermissionUtils.verifyPermissions(*grantResults)) {
        pendingRequest?.grant()
    }
    // Cleared on grant and denial alike, so a denied request's download can never be started by a
    // later result.
    pendingRequest = null
}
