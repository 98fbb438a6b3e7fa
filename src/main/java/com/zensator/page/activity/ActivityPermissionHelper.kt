/*
 * Declares six permission groups, exposes them through ActivityPermissionHelper, and adds request
 * and result functions to PermissionActivity. Each request function has three outcomes: if the
 * group is already held, it calls the group's proceed callback; if the system says a rationale
 * should be shown, it passes a request object to the rationale callback; otherwise it asks the
 * system with the group's request code. onRequestPermissionsResult picks the branch by that same
 * code constant, so a request code and its result branch must change together. Because this is an
 * extension and not an override, results only reach these callbacks when the activity's own result
 * handler calls it.
 */
package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import com.zensator.common.base.BaseViewModel
import permissions.dispatcher.PermissionUtils

/**
 * The getters return these array instances themselves, so every check, request and result branch
 * for a group uses the same contents.
 */
private val AUDIO_PERMISSIONS = arrayOf("android.permission.RECORD_AUDIO")
private val PHONE_STATE_PERMISSIONS = arrayOf("android.permission.READ_PHONE_STATE")
private val BACKGROUND_LOCATION_PERMISSIONS = arrayOf("android.permission.ACCESS_BACKGROUND_LOCATION")
/**
 * hasSelfPermissions is true only when every entry is granted, so holding coarse location without
 * fine location still counts as not held.
 */
private val LOCATION_PERMISSIONS = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
private val CALL_LOG_PERMISSIONS = arrayOf("android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG")
private val STORAGE_PERMISSIONS = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * Hands other code the same arrays that the request and result functions here use.
 */
object ActivityPermissionHelper {
fun getAudioPermissions() = AUDIO_PERMISSIONS
fun getPhoneStatePermissions() = PHONE_STATE_PERMISSIONS
fun getBackgroundLocationPermissions() = BACKGROUND_LOCATION_PERMISSIONS
fun getLocationPermissions() = LOCATION_PERMISSIONS
fun getCallLogPermissions() = CALL_LOG_PERMISSIONS
fun getStoragePermissions() = STORAGE_PERMISSIONS
}

/**
 * For example, the first call with the permission not yet granted and no rationale due goes to the
 * system dialog, and a later call after a plain denial goes to showAudioRationale.
 */
fun <VM : BaseViewModel> PermissionActivity<VM>.requestAudioPermission() {
    if (PermissionUtils.hasSelfPermissions(this, *AUDIO_PERMISSIONS)) {
        proceedAudio()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *AUDIO_PERMISSIONS)) {
        // The rationale UI gets a request object tied to this activity rather than triggering the
        // system dialog itself.
        showAudioRationale(AudioPermissionRequest(this))
    } else {
        // This constant is the one the AudioPermissionRequest branch of onRequestPermissionsResult
        // matches.
        ActivityCompat.requestPermissions(this, AUDIO_PERMISSIONS, AudioPermissionRequest.AUDIO_PERMISSION_REQ_CODE)
    }
}

fun <VM : BaseViewModel> PermissionActivity<VM>.requestPhoneStatePermission() {
    if (PermissionUtils.hasSelfPermissions(this, *PHONE_STATE_PERMISSIONS)) {
        proceedDevice()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PHONE_STATE_PERMISSIONS)) {
        showPhoneStateRationale(PhoneStatePermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PHONE_STATE_PERMISSIONS, PhoneStatePermissionRequest.PHONE_STATE_PERMISSION_REQ_CODE)
    }
}

fun <VM : BaseViewModel> PermissionActivity<VM>.requestBackgroundLocationPermission() {
    if (PermissionUtils.hasSelfPermissions(this, *BACKGROUND_LOCATION_PERMISSIONS)) {
        proceedBackgroundLocation()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *BACKGROUND_LOCATION_PERMISSIONS)) {
        showBackgroundLocationRationale(BackgroundLocationPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, BACKGROUND_LOCATION_PERMISSIONS, BackgroundLocationPermissionRequest.BACKGROUND_LOCATION_PERMISSION_REQ_CODE)
    }
}

fun <VM : BaseViewModel> PermissionActivity<VM>.requestLocationPermission() {
    if (PermissionUtils.hasSelfPermissions(this, *LOCATION_PERMISSIONS)) {
        // A grant here leads to checkLocationPermissions instead of a proceed callback, and the
        // result branch does the same.
        checkLocationPermissions()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *LOCATION_PERMISSIONS)) {
        showLocationRationale(LocationPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, LocationPermissionRequest.LOCATION_PERMISSION_REQ_CODE)
    }
}

fun <VM : BaseViewModel> PermissionActivity<VM>.requestCallLogPermission() {
    if (PermissionUtils.hasSelfPermissions(this, *CALL_LOG_PERMISSIONS)) {
        // The call log group ends in proceedWithoutLocation when granted, and its rationale and
        // denial callbacks are the Contacts ones.
        proceedWithoutLocation()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *CALL_LOG_PERMISSIONS)) {
        showContactsRationale(CallLogPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, CALL_LOG_PERMISSIONS, CallLogPermissionRequest.CALL_LOG_PERMISSION_REQ_CODE)
    }
}

fun <VM : BaseViewModel> PermissionActivity<VM>.requestStoragePermission() {
    if (PermissionUtils.hasSelfPermissions(this, *STORAGE_PERMISSIONS)) {
        onPermissionGranted()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *STORAGE_PERMISSIONS)) {
        showStorageRationale(StoragePermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, StoragePermissionRequest.STORAGE_PERMISSION_REQ_CODE)
    }
}

// Request codes 0..5 match the request functions above, in declaration order.
fun <VM : BaseViewModel> PermissionActivity<VM>.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // There is no else branch, so a code that matches none of these constants produces no
    // callback.
    when (requestCode) {
        AudioPermissionRequest.AUDIO_PERMISSION_REQ_CODE -> {
            // verifyPermissions is true only if every result is granted, and an empty result
            // array, as from an interrupted request, counts as not granted.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                proceedAudio()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *AUDIO_PERMISSIONS)) {
                onRecordAudioNeverAskAgain()
            } else {
                onRecordAudioDenied()
            }
        }
        PhoneStatePermissionRequest.PHONE_STATE_PERMISSION_REQ_CODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                proceedDevice()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PHONE_STATE_PERMISSIONS)) {
                onPhoneStateNeverAskAgain()
            } else {
                onPhoneStateDenied()
            }
        }
        BackgroundLocationPermissionRequest.BACKGROUND_LOCATION_PERMISSION_REQ_CODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                proceedBackgroundLocation()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *BACKGROUND_LOCATION_PERMISSIONS)) {
                onBackgroundLocationNeverAskAgain()
            } else {
                onBackgroundLocationDenied()
            }
        }
        LocationPermissionRequest.LOCATION_PERMISSION_REQ_CODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                checkLocationPermissions()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *LOCATION_PERMISSIONS)) {
                onLocationNeverAskAgain()
            } else {
                onLocationDenied()
            }
        }
        CallLogPermissionRequest.CALL_LOG_PERMISSION_REQ_CODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                proceedWithoutLocation()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *CALL_LOG_PERMISSIONS)) {
                onContactsNeverAskAgain()
            } else {
                onContactsDenied()
            }
        }
        StoragePermissionRequest.STORAGE_PERMISSION_REQ_CODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                onPermissionGranted()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *STORAGE_PERMISSIONS)) {
                onStorageNeverAskAgain()
            } else {
                onStorageDenied()
            }
        }
    }
}
