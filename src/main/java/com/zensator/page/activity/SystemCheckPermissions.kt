/*
 * Checks and requests three permission groups for SystemCheckActivity: background location, fine
 * plus coarse location, and a storage group that also holds audio recording and phone state. Each
 * request function takes one of three paths. If the group is already held, it reports that. If a
 * rationale is due, it shows one with a request object for the activity. Otherwise it asks the
 * system directly with its own request code. The system's answer must come back through
 * onRequestPermissionsResult, which uses the same codes 7, 8 and 9 to pick the group and then
 * calls that group's granted, never-ask-again or denied callback.
 */
package com.zensator.page.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**权限检查相关*/

private val backgroundLocationPermissions: Array<String> = arrayOf(
    Manifest.permission.ACCESS_BACKGROUND_LOCATION
)
private val locationPermissions: Array<String> = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
)
/**
 * hasSelfPermissions needs all four entries held, so one missing permission, such as phone state,
 * sends the storage request down the rationale or request branch.
 */
private val storagePermissions: Array<String> = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.RECORD_AUDIO,
    Manifest.permission.READ_PHONE_STATE
)


/**
 * Returns the array itself rather than a copy, the same one requestBackgroundLocation() and
 * onRequestPermissionsResult use.
 */
fun getSystemCheckBackgroundLocationPermissions(): Array<String> {
    return backgroundLocationPermissions
}

fun getSystemCheckLocationPermissions(): Array<String> {
    return locationPermissions
}

fun getSystemCheckStoragePermissions(): Array<String> {
    return storagePermissions
}

/**
 * Order matters: hasSelfPermissions is tried first and skips any prompt; if a rationale is due, it is shown
 * before asking.
 */
fun SystemCheckActivity.requestBackgroundLocation() {
    when {
        PermissionUtils.hasSelfPermissions(this, *backgroundLocationPermissions) -> {
            onBackgroundLocationGranted()
        }
        PermissionUtils.shouldShowRequestPermissionRationale(this, *backgroundLocationPermissions) -> {
            showBackgroundLocationRationale(SystemCheckBackgroundLocationPermissionRequest(this))
        }
        else -> {
            ActivityCompat.requestPermissions(this, backgroundLocationPermissions, 7)
        }
    }
}

fun SystemCheckActivity.requestLocation() {
    when {
        PermissionUtils.hasSelfPermissions(this, *locationPermissions) -> {
            onLocationGranted()
        }
        PermissionUtils.shouldShowRequestPermissionRationale(this, *locationPermissions) -> {
            showLocationRationale(SystemCheckLocationPermissionRequest(this))
        }
        else -> {
            // This request code must stay equal to its case in onRequestPermissionsResult; 8 here
            // pairs with the location branch there.
            ActivityCompat.requestPermissions(this, locationPermissions, 8)
        }
    }
}

fun SystemCheckActivity.requestStorage() {
    when {
        PermissionUtils.hasSelfPermissions(this, *storagePermissions) -> {
            onStorageGranted()
        }
        PermissionUtils.shouldShowRequestPermissionRationale(this, *storagePermissions) -> {
            showStorageRationale(SystemCheckStoragePermissionRequest(this))
        }
        else -> {
            ActivityCompat.requestPermissions(this, storagePermissions, 9)
        }
    }
}

/**
 * Codes other than 7, 8 and 9 are ignored. Within each case, verifyPermissions on the results is
 * checked before shouldShowRequestPermissionRationale.
 */
fun SystemCheckActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        7 -> {
            when {
                PermissionUtils.verifyPermissions(*grantResults) -> onBackgroundLocationGranted()
                // When the rationale check is false after a refusal, the never-ask-again callback runs instead
                // of the plain denied one.
                !PermissionUtils.shouldShowRequestPermissionRationale(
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
                // With grantResults of [granted, denied] for fine and coarse location,
                // verifyPermissions is false because every entry must be granted, so the rationale
                // check below decides between never-ask-again and denied.
                PermissionUtils.verifyPermissions(*grantResults) -> onLocationGranted()
                !PermissionUtils.shouldShowRequestPermissionRationale(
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
                PermissionUtils.verifyPermissions(*grantResults) -> onStorageGranted()
                // The rationale check passes if any of the four storage permissions still wants a
                // rationale, so the never-ask-again callback runs only when none do.
                !PermissionUtils.shouldShowRequestPermissionRationale(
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
