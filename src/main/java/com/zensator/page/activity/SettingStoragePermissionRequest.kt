package com.zensator.page.activity

import androidx.core.app.ActivityCompat
import com.zensator.baselib.bean.AppVersionBean
import permissions.dispatcher.a
import java.lang.ref.WeakReference

internal class SettingStoragePermissionRequest(target: SettingActivity, private val appVersionBean: AppVersionBean) :
    a {

    /**
     * Weak so a pending request never keeps the activity alive; a() returns once it is collected.
     */
    private val target = WeakReference(target)
    override fun a() {
        val target = this.target.get() ?: return
        ActivityCompat.requestPermissions(target, getSettingStoragePermissions(), 6)
    }
}
