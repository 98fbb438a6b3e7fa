package com.zensator.page.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.c_2

/**权限检查相关*/

private val backgroundLocationPermissions: Array<String> = arrayOf(
    Manifest.permission.ACCESS_BACKGROUND_LOCATION
)
private val locationPermissions: Array<String> = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
)
/**
 * Audio and phone-state permissions travel with storage, so they are granted or refused together
 * under code 9.
 */
private val storagePermissions: Array<String> = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.RECORD_AUDIO,
    Manifest.permission.READ_PHONE_STATE
)


fun getBackgroundLocationPermissions(): Array<String> {
    return backgroundLocationPermissions
}

fun getLocationPermissions(): Array<String> {
    return locationPermissions
}

fun getStoragePermissions(): Array<String> {
    return storagePermissions
}

/**
 * Order matters: c_2.b is tried first and skips any prompt; when c_2.d holds, a rationale is shown
 * before asking.
 */
fun SystemCheckActivity.requestBackgroundLocation() {
    when {
        c_2.b(this, *backgroundLocationPermissions) -> {
            onBackgroundLocationGranted()
        }
        c_2.d(this, *backgroundLocationPermissions) -> {
            showBackgroundLocationRationale(SystemCheckFirstPermissionRequest(this))
        }
        else -> {
            // Codes 7, 8 and 9 must match the cases in onRequestPermissionsResult below and stay
            // apart from codes 0 to 5.
            ActivityCompat.requestPermissions(this, backgroundLocationPermissions, 7)
        }
    }
}

fun SystemCheckActivity.requestLocation() {
    when {
        c_2.b(this, *locationPermissions) -> {
            onLocationGranted()
        }
        c_2.d(this, *locationPermissions) -> {
            showLocationRationale(SystemCheckSecondPermissionRequest(this))
        }
        else -> {
            ActivityCompat.requestPermissions(this, locationPermissions, 8)
        }
    }
}

fun SystemCheckActivity.requestStorage() {
    when {
        c_2.b(this, *storagePermissions) -> {
            onStorageGranted()
        }
        c_2.d(this, *storagePermissions) -> {
            showStorageRationale(SystemCheckThirdPermissionRequest(this))
        }
        else -> {
            ActivityCompat.requestPermissions(this, storagePermissions, 9)
        }
    }
}

/**
 * Codes other than 7, 8 and 9 are ignored. Within each case, c_2.e on the results is checked
 * before c_2.d.
 */
fun SystemCheckActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        7 -> {
            when {
                c_2.e(*grantResults) -> onBackgroundLocationGranted()
                // When c_2.d is false after a refusal, the never-ask-again callback runs instead
                // of the plain denied one.
                !c_2.d(
                    this,
                    *backgroundLocationPermissions
                ) -> {
                    onBackgroundLocationNeverAskAgain()
                }
                else -> {
                    onBackgroundLocationDenied()
                }
            }
        }
        8 -> {
            when {
                c_2.e(*grantResults) -> onLocationGranted()
                !c_2.d(
                    this,
                    *locationPermissions
                ) -> {
                    onLocationNeverAskAgain()
                }
                else -> {
                    onLocationDenied()
                }
            }
        }
        9 -> {
            when {
                c_2.e(*grantResults) -> onStorageGranted()
                !c_2.d(
                    this,
                    *storagePermissions
                ) -> {
                    onStorageNeverAskAgain()
                }
                else -> {
                    onStorageDenied()
                }
            }
        }
    }
}
