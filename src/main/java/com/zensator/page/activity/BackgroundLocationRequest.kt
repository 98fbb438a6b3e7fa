package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import com.zensator.common.base.BaseViewModel
import permissions.dispatcher.b_2
import java.lang.ref.WeakReference

/**
 * Holds the activity weakly so a pending request never keeps it alive; a() does nothing once it
 * has been collected.
 */
internal class BackgroundLocationRequest<VM:BaseViewModel> (target: PermissionActivity<VM>) : b_2 {
    private val target: WeakReference<PermissionActivity<VM>> = WeakReference(
        target
    )

    override fun a() {
        val target = this.target.get() ?: return

        //当前activity
        ActivityCompat.requestPermissions(target, ActivityPermissionHelper.getAudioPermissions(), AUDIO_PERMISSION_REQ_CODE)
    }

    companion object {
        /**
         * Tags the audio permission request made in a().
         */
        private const val AUDIO_PERMISSION_REQ_CODE = 0

    }
}
