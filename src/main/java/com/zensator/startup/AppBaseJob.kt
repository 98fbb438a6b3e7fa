/*
 * Startup job that tells every registered InitListener on the main thread that initialisation
 * happened, then starts AudioUploadHelper's uploads. runJob returns true right away without
 * waiting for the launched coroutine.
 */
package com.zensator.startup

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.zensator.api.AppDataSource
import com.zensator.component.task.coroutine.taskLaunch
import com.zensator.location.AudioUploadHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 应用基本的初始化job.做些业务相关的初始化，与界面无关.
 */
class AppBaseJob(application: Application) : AbstractJob(name = "appBase", application) {

    interface InitListener {
        fun onInitialized()
    }


    companion object {
        /**
         * The list lives in the companion, so all AppBaseJob instances share it, and it is created
         * on first access.
         */
        private val listeners: MutableList<InitListener> by lazy { mutableListOf<InitListener>() }
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var dataSource: AppDataSource = AppDataSource()

    override fun runJob(isDebugEnabled: Boolean, processName: String): Boolean {

        taskLaunch {
            // Listener callbacks are switched to the main dispatcher so they can touch UI.
            withContext(Dispatchers.Main) {
                if (listeners.isNotEmpty()) {
                    listeners.forEach {
                        it.onInitialized()
                    }
                }
            }
        }

        // Runs after the launch call returns, not after the listeners finish.
        AudioUploadHelper.instance.uploadAudios()
        return true
    }


}
