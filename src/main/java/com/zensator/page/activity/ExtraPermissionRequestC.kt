package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import com.zensator.common.base.BaseViewModel
import permissions.dispatcher.b_2
import java.lang.ref.WeakReference

/**
 * Holds the activity weakly so a pending request never keeps it alive; a() does nothing once it
 * has been collected.
 */
internal class ExtraPermissionRequestC<VM:BaseViewModel> (target: PermissionActivity<VM>) : b_2 {
    private val target: WeakReference<PermissionActivity<VM>> = WeakReference(
        target
    )

    override fun a() {
        val target = this.target.get() ?: return

        //当前activity
        ActivityCompat.requestPermissions(target, ActivityPermissionHelper.getStoragePermissions(), EXTRA_PERMISSION_REQ_CODE_C)
    }

    companion object {
        /**
         * Tags the storage permission request made in a().
         */
        private const val EXTRA_PERMISSION_REQ_CODE_C = 5

    }
}
