/*
 * Keeps a process-wide list of live activities, filled by addActivity and removeActivity, so that
 * callers can finish every activity or all but those of one simple class name.
 */
package com.zensator.common.util

import android.app.Activity
import com.zensator.baselib.utils.LogUtils
import ext.AppContext
import java.util.LinkedList

object ActivityStack {

    private val activities = LinkedList<Activity>()

    /**
     * 结束所有Activity
     */
    fun finishAll() {
        AppContext.ActionRunner.runAction { LogUtils.d("TAG", "-------------finishAllActivity:" + activities.size) }
        activities
                .forEach {
                    it.finish()
                }

        // Only finishAll clears the list; the except variants leave finished activities listed
        // until removeActivity drops them.
        activities
                .clear()
    }

    /**
     * 结束除指定类名外的所有Activity
     */
    fun finishAllExcept(name: String?) {
        AppContext.ActionRunner.runAction { LogUtils.d("TAG", "-------------finishAllActivity:" + activities.size) }
        activities
                .forEach {
                    // Matching is by simple name, so a null name finishes every activity and
                    // same-named classes from different packages are all kept.
                    if (it.javaClass.simpleName != name) {
                        it.finish()
                    }
                }
    }

    fun finishAllExceptLogin() {
        AppContext.ActionRunner.runAction { LogUtils.d("TAG", "-------------finishAllActivity:" + activities.size) }
        activities
                .forEach {
                    if (it.javaClass.simpleName != "LoginActivity") {
                        it.finish()
                    }
                }
    }

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }
}
