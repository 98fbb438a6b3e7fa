package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import com.zensator.common.base.BaseViewModel
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

/**
 * Holds the activity weakly so a pending request never keeps it alive; proceed() does nothing once it
 * has been collected.
 */
internal class CallLogPermissionRequest<VM:BaseViewModel> (target: PermissionActivity<VM>) : PermissionRequest {
    private val target: WeakReference<PermissionActivity<VM>> = WeakReference(
        target
    )

    override fun proceed() {
        val target = this.target.get() ?: return

        //当前activity
        ActivityCompat.requestPermissions(target, ActivityPermissionHelper.getCallLogPermissions(), CALL_LOG_PERMISSION_REQ_CODE)
    }

    override fun cancel() {
        target.get()?.onContactsDenied()
    }

    companion object {
        /**
         * Tags the call log permission request made in proceed().
         */
        const val CALL_LOG_PERMISSION_REQ_CODE = 4

    }
}
