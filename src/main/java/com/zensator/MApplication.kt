/*
 * Application subclass that stores itself in a static instance, runs the startup initiator, and
 * counts how many activities are currently started. Each start callback increments the counter and
 * each stop callback decrements it. When a stop leaves the count at zero or below, a
 * BackgroundEvent is posted. isBackground reads the same counter, so it also reports true before
 * any activity has started.
 */
package com.zensator

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zensator.common.base.BaseApplication
import com.zensator.common.util.CommonUtils
import com.zensator.event.BackgroundEvent
import com.zensator.startup.ApplicationInitiator
import java.util.concurrent.atomic.AtomicInteger

class MApplication : BaseApplication() {
    /**
     * Started minus stopped activities, kept atomic so isBackground reads the latest value.
     */
    private val startedActivityCount = AtomicInteger(0)
    fun isBackground() = startedActivityCount.get() <= 0
    override fun onCreate() {
        super.onCreate()
        instance = this
        // Startup initialization runs before the lifecycle callbacks are registered.
        ApplicationInitiator(this).start(true, packageName)
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                startedActivityCount.getAndAdd(1)
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivityCount.getAndDecrement()
                // no started activity left: the app went to the background
                if (this@MApplication.isBackground()) {
                    CommonUtils.postEvent(BackgroundEvent())
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: MApplication? = null
        private var fallbackName: String = "unknown"

        /**
         * Returns null until onCreate has assigned the instance.
         */
        fun getInstance(): MApplication? {
            return instance
        }
    }

}
