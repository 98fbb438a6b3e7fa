/*
 * Starts the system installer for an APK file. On Android 8.0+, if the app may not yet request
 * package installs, it first sends the user to this app's unknown-sources settings. Android 7.0+
 * gets a FileProvider content URI with read permission granted, and older versions get a plain
 * file URI. Any exception is caught and printed, so callers get no result back.
 */
package com.zensator.page.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import java.io.File

object ApkInstaller {
    @JvmField
    val instance = this

    fun installApk(mContext: Context, file: File?) {
        try {
            if (file == null) {
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val canRequestInstall = mContext.packageManager.canRequestPackageInstalls()
                if (!canRequestInstall) {
                    openUnknownSourcesSettings(mContext)
                    // Nothing is installed on this path; installApk has to be called again after
                    // the user grants the permission.
                    return
                }
            }
            val intent = Intent(Intent.ACTION_VIEW)
            val uri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                uri = FileProvider.getUriForFile(mContext, mContext.packageName + ".fileprovider", file)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            } else {
                uri = Uri.fromFile(file)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            }
            // Starting only when some app resolves the intent avoids an ActivityNotFoundException.
            val resInfoList = mContext.packageManager.queryIntentActivities(intent, 0)
            if (resInfoList.isNotEmpty()) {
                mContext.startActivity(intent)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun openUnknownSourcesSettings(mContext: Context) {
        val packageURI = Uri.parse("package:" + mContext.packageName)
        // The context must be an Activity for the cast below, and the request code comes back in
        // its onActivityResult.
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        (mContext as Activity).startActivityForResult(intent, requestCode)
    }

    private val requestCode = 10010
}
