package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.b_2
import java.lang.ref.WeakReference

internal class SystemCheckFirstPermissionRequest(target: SystemCheckActivity) : b_2 {

    /**
     * Weak so the activity can be collected; a() then returns without asking.
     */
    private val target = WeakReference<SystemCheckActivity>(target)

    override fun a() {
        val target = this.target.get() ?: return
        // Code 7 keeps this result apart from the second (8) and third (9).
        ActivityCompat.requestPermissions(target, getSystemCheckFirstPermissions(), 7)
    }
}
