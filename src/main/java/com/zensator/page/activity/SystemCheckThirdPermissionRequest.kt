package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class SystemCheckThirdPermissionRequest(target: SystemCheckActivity) : PermissionRequest {

    /**
     * Weak so the activity can be collected; proceed() then returns without asking.
     */
    private val target = WeakReference<SystemCheckActivity>(target)

    override fun proceed() {
        val target = this.target.get() ?: return
        // Code 9 keeps this result apart from the first (7) and second (8).
        ActivityCompat.requestPermissions(target, getSystemCheckThirdPermissions(), 9)
    }

    override fun cancel() {
        target.get()?.onStorageDenied()
    }
}
