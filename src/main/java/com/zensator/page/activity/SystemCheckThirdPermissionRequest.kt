package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.b_2
import java.lang.ref.WeakReference

internal class SystemCheckThirdPermissionRequest(target: SystemCheckActivity) : b_2 {

    /**
     * Weak so the activity can be collected; a() then returns without asking.
     */
    private val target = WeakReference<SystemCheckActivity>(target)

    override fun a() {
        val target = this.target.get() ?: return
        // Code 9 keeps this result apart from the first (7) and second (8).
        ActivityCompat.requestPermissions(target, getSystemCheckThirdPermissions(), 9)
    }
}
