package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class SystemCheckStoragePermissionRequest(target: SystemCheckActivity) : PermissionRequest {

    /**
     * Weak so the activity can be collected; proceed() then returns without asking.
     */
    private val target = WeakReference<SystemCheckActivity>(target)

    override fun proceed() {
        val target = this.target.get() ?: return
        // Code 9 keeps this result apart from the background location (7) and location (8) requests.
        ActivityCompat.requestPermissions(target, getSystemCheckStoragePermissions(), 9)
    }

    override fun cancel() {
        target.get()?.onStorageDenied()
    }
}
