package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import com.zensator.common.base.BaseViewModel
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

/**
 * Holds the activity weakly so a pending request never keeps it alive; proceed() does nothing once it
 * has been collected.
 */
internal class PhoneStatePermissionRequest<VM:BaseViewModel> (target: PermissionActivity<VM>) : PermissionRequest {
    private val target: WeakReference<PermissionActivity<VM>> = WeakReference(
        target
    )

    override fun proceed() {
        val target = this.target.get() ?: return

        //当前activity
        ActivityCompat.requestPermissions(target, ActivityPermissionHelper.getPhoneStatePermissions(), PHONE_STATE_PERMISSION_REQ_CODE)
    }

    override fun cancel() {
        target.get()?.onPhoneStateDenied()
    }

    companion object {
        /**
         * Tags the phone-state permission request made in proceed().
         */
        const val PHONE_STATE_PERMISSION_REQ_CODE = 1

    }
}
