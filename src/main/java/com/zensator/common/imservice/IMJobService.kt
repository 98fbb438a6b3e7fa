package com.zensator.common.imservice

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import androidx.annotation.RequiresApi
import com.zensator.baselib.utils.LogUtils
import com.silencedut.hub.Hub
import com.zensator.config.ServerSettings

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class IMJobService : JobService() {
    /**
     * Reconnects to the message server whenever the job runs; connect is skipped if the lookup
     * returns null. The connection runs on its own thread, so the job's work is done on return.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        LogUtils.d("IM_LOG", "----onStartJob")
        Hub.getImpl(ISocketService::class.java)?.connect(ServerSettings.socketHost("203.0.113.10"), ServerSettings.socketPort(8011))
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        LogUtils.d("IM_LOG", "----onStopJob")
        // Returning false asks the system not to reschedule the job after stopping it.
        return false
    }

}
