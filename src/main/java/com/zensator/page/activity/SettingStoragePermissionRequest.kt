package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import com.zensator.baselib.bean.AppVersionBean
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class SettingStoragePermissionRequest(target: SettingActivity, private val appVersionBean: AppVersionBean) :
    GrantableRequest {

    /**
     * Weak so a pending request never keeps the activity alive; proceed() returns once it is collected.
     */
    private val target = WeakReference(target)
    override fun proceed() {
        val target = this.target.get() ?: return
        ActivityCompat.requestPermissions(target, getSettingStoragePermissions(), 6)
    }

    override fun grant() {
        target.get()?.startDownload(appVersionBean)
    }

    override fun cancel() {
    }
}
