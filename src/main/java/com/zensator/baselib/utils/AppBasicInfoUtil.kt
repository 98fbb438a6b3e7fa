/*
 * Reads app and device identity through the shared context from AppContext. The version name is
 * fetched once and cached in appVersionName, while the Android ID and device ID are read fresh on
 * each call. Which device ID is returned depends on the SDK level and on the phone-state
 * permission.
 */
package com.zensator.baselib.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import ext.AppContext

object AppBasicInfoUtil {

    private var appVersionName: String? = null

    @SuppressLint("HardwareIds")
    fun getAndroidId():String? {
        return Settings.Secure.getString(AppContext.getContext().contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun getAppVersion(): String {
        // The cache is filled only on a successful lookup that yields a version name, so after an
        // exception the next call tries again.
        if (null == appVersionName) {
            val pm: PackageManager = AppContext.getContext().packageManager
            try {
                val pi = pm.getPackageInfo(AppContext.getContext().packageName, 0)
                appVersionName = pi.versionName
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Returns an empty string when the version name could not be read.
        return appVersionName ?: ""
    }

    @SuppressLint("HardwareIds", "NewApi", "MissingPermission")
    fun getDeviceId(): String? {
        var deviceId: String?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(AppContext.getContext().contentResolver, Settings.Secure.ANDROID_ID);
        } else {
            val tm = AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // Without READ_PHONE_STATE, an empty string is returned rather than null.
            if (AppContext.getContext().checkSelfPermission( Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return ""
            }
            if (tm != null) {
                deviceId = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    tm.imei
                }else{
                    tm.deviceId
                }
            }else{
                deviceId = ""
            }
        }
        return deviceId
    }
}
