/*
 * Samples the device location once a second through a main-looper Handler message that reschedules
 * itself, keeping every third fix and turning the buffer into track points for upload once it
 * holds more than ten. Restarting or stopping sampling also flushes the buffer. Uploads and a
 * twelve-hour trace search run in coroutines started by taskLaunch, and their results reach the
 * registered listener or callback on the main dispatcher. ensureDefaults fills the key, ids and
 * point interval from AppPrefs config or fallbacks before each network call, unless setIds or
 * setPointInterval set them first.
 */
package com.zensator.track

import android.os.Handler
import android.os.Looper
import com.amap.api.location.AMapLocation
import com.zensator.api.AmapDataSource
import com.zensator.baselib.bean.AMapTrace
import com.zensator.baselib.bean.AmapUploadPointRequest
import com.zensator.baselib.bean.TerminalInfo
import com.zensator.baselib.http.basic.BaseResponse
import com.zensator.common.util.CommonUtils
import com.zensator.component.task.coroutine.taskLaunch
import com.zensator.config.AppPrefs
import com.zensator.location.LocationHolder
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AMapTrackClient {

    interface UploadListener {
        fun onPointsUploaded(points: List<TerminalInfo>, result: BaseResponse<Any>?)
    }

    interface TraceCallback {
        fun onTraceResult(tracks: List<AMapTrace>?, counts: Int, success: Boolean)
    }

    companion object {
        private const val MSG_SAMPLE_LOCATION = 1001
    }

    private var ampKey: String? = null
    private var sid: Long? = null
    private var tid: Long? = null
    private var pointInterval: Int? = null
    private var uploadListener: UploadListener? = null
    private var traceCallback: TraceCallback? = null
    private val locations = ArrayList<AMapLocation>()
    /**
     * Counts one-second ticks since the last kept fix.
     */
    private var locationTick: Int = 0
    private val apiClient = AmapDataSource()

    /**
     * sampleLocation posts the next message itself, so one posted message keeps the loop going
     * until the messages are removed.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == MSG_SAMPLE_LOCATION) {
            sampleLocation()
        }
        true
    }

    private fun ensureDefaults() {
        if (ampKey == null) {
            ampKey = AppPrefs.getConfigInfo().ampKey
        }
        if (sid == null) {
            sid = (AppPrefs.getConfigInfo().ampSId?.toLong() ?: 917317L)
        }
        if (tid == null) {
            // Unlike sid, tid also falls back when the configured value is 0.
            tid = (AppPrefs.getConfigInfo().ampTId?.toLong() ?: 669082338L).takeIf { it != 0L } ?: 669082338L
        }
        if (pointInterval == null) {
            pointInterval = 240
        }
    }

    private fun formatLocation(longitude: Double, latitude: Double): String {
        // For example, longitude 116.4 and latitude 39.9 produce "116.400000,39.900000".
        val lng = BigDecimal(longitude).setScale(6, BigDecimal.ROUND_HALF_UP)
        val lat = BigDecimal(latitude).setScale(6, BigDecimal.ROUND_HALF_UP)
        return "$lng,$lat"
    }

    // Buffers a location every third tick and uploads once more than 10 are buffered.
    private fun sampleLocation() {
        // Ticks 1 and 2 are skipped and tick 3 takes a fix, so a fix is kept every three seconds.
        // The counter resets even when no location is available.
        if (++locationTick > 2) {
            LocationHolder.getLocation()?.let { locations.add(it) }
            locationTick = 0
            if (locations.size > 10) {
                uploadBufferedLocations()
            }
        }
        // Rescheduled on every tick, whether or not a fix was taken.
        handler.sendEmptyMessageDelayed(MSG_SAMPLE_LOCATION, 1000)
    }

    private fun uploadBufferedLocations() {
        val points = ArrayList<TerminalInfo>()
        for (location in locations) {
            val point = TerminalInfo()
            // Multiplying by 18/5 turns metres per second into kilometres per hour, so 10 m/s
            // becomes 36.0.
            point.speed = CommonUtils.roundDecimal((location.speed * 18 / 5).toDouble(), 3).toDouble()
            point.location = formatLocation(location.longitude, location.latitude)
            point.locatetime = location.time.toString()
            point.direction = CommonUtils.roundDecimal(location.bearing.toDouble(), 3).toDouble()
            point.height = location.altitude
            point.accuracy = CommonUtils.roundDecimal(location.accuracy.toDouble(), 3).toDouble()
            points.add(point)
        }
        // The buffer is cleared before the empty check, and the upload uses the points list built
        // from it.
        locations.clear()
        if (points.isEmpty()) return
        uploadPoints(points)
    }

    fun searchTrace() {
        ensureDefaults()
        taskLaunch {
            // The window covers the last 43,200,000 ms (12 hours), and only page 1 of 20 tracks is
            // asked for.
            val startTime = System.currentTimeMillis() - (12 * 60 * 60 * 1000)
            val endTime = System.currentTimeMillis()
            val response = apiClient.searchTrace(
                ampKey,
                sid,
                tid,
                pointInterval,
                startTime,
                endTime,
                page = 1,
                pageSize = 20
            )
            // A null response reaches the callback as null tracks, 0 counts and failure.
            withContext(Dispatchers.Main) {
                traceCallback?.onTraceResult(
                    response?.data?.tracks,
                    response?.data?.counts ?: 0,
                    response?.isSuccess() ?: false
                )
            }
        }
    }

    fun reloadTrace() {
        searchTrace()
    }

    /**
     * Passing null lets the next ensureDefaults call refill that value from config.
     */
    fun setIds(sid: Long?, tid: Long?, pointInterval: Int?) {
        this.sid = sid
        this.tid = tid
        this.pointInterval = pointInterval
    }

    fun setTraceCallback(callback: TraceCallback) {
        this.traceCallback = callback
    }

    fun setUploadListener(listener: UploadListener?) {
        uploadListener = listener
    }

    fun stopUploading() {
        uploadBufferedLocations()
        // Removing every message ends the sampling loop, because nothing is left to reschedule it.
        handler.removeCallbacksAndMessages(null)
    }

    fun startSampling() {
        uploadBufferedLocations()
        // A loop already running is replaced, so only one tick runs each second.
        handler.removeMessages(MSG_SAMPLE_LOCATION)
        handler.sendEmptyMessageDelayed(MSG_SAMPLE_LOCATION, 1000)
    }

    fun setPointInterval(pointInterval: Int?) {
        this.pointInterval = pointInterval
        // The new interval goes into later upload requests, and sampling restarts after a flush.
        startSampling()
    }

    fun uploadPoints(ps: List<TerminalInfo>) {
        ensureDefaults()
        taskLaunch {
            val request = AmapUploadPointRequest(tid.toString(), pointInterval, ps)
            val response = apiClient.uploadTracePoints(request)
            withContext(Dispatchers.Main) {
                uploadListener?.onPointsUploaded(ps, response)
            }
        }
    }
}
