package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class SystemCheckFirstPermissionRequest(target: SystemCheckActivity) : PermissionRequest {

    /**
     * Weak so the activity can be collected; proceed() then returns without asking.
     */
    private val target = WeakReference<SystemCheckActivity>(target)

    override fun proceed() {
        val target = this.target.get() ?: return
        // Code 7 keeps this result apart from the second (8) and third (9).
        ActivityCompat.requestPermissions(target, getSystemCheckFirstPermissions(), 7)
    }

    override fun cancel() {
        target.get()?.onBackgroundLocationDenied()
    }
}
