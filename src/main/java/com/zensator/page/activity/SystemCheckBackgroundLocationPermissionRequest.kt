package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class SystemCheckBackgroundLocationPermissionRequest(target: SystemCheckActivity) : PermissionRequest {

    /**
     * Weak so the activity can be collected; proceed() then returns without asking.
     */
    private val target = WeakReference<SystemCheckActivity>(target)

    override fun proceed() {
        val target = this.target.get() ?: return
        // Code 7 keeps this result apart from the location (8) and storage (9) requests.
        ActivityCompat.requestPermissions(target, getSystemCheckBackgroundLocationPermissions(), 7)
    }

    override fun cancel() {
        target.get()?.onBackgroundLocationDenied()
    }
}
