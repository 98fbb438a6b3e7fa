/*
 * Persists settings and session state as separate keys in the KvStore singleton, with no cached
 * copies, so every getter reads the store again and sees the latest setter's write. User info, app
 * config, map location and the pending update version are stored as JSON through GsonUtil and
 * parsed on each read. User info and config fall back to a new default bean when parsing yields
 * null. Driver work status lives inside the config JSON, so changing it rewrites the whole config.
 * The companion also offers Kotlin properties that forward to the same functions, so both styles
 * touch the same keys.
 */
package com.zensator.config

import android.text.TextUtils
import com.amap.api.location.AMapLocation
import com.zensator.baselib.bean.AppConfigInfoBean
import com.zensator.baselib.bean.AppVersionBean
import com.zensator.baselib.bean.UserInfoBean
import com.zensator.baselib.utils.GsonUtil
import com.zensator.storage.KvStore

/**
 * App偏好设置, 使用KV存储
 */
class AppPrefs { companion object {

    private const val KEY_DEVICE_ID = "DEVICE_ID"

    /**
     * These strings are the names values are saved under, so renaming one orphans data already
     * stored under the old name.
     */
    private const val KEY_FIRST_RUN = "IS_FIRST_RUN"
    private const val KEY_USER_INFO = "USER_INFO"
    private const val KEY_APP_CONFIG = "CONFIG_INFO"
    private const val KEY_LAST_OFFLINE_TIME = "LAST_OFFLINE_TIME"
    private const val KEY_START_WAIT_TIME = "START_WAIT_TIME"
    /**
     * The center-start constant is stored under a total-wait name; getCenterTotalWaitTime reads it
     * back, so both sides must keep using this constant.
     */
    private const val KEY_CENTER_START_WAIT_TIME = "CENTER_TOTAL_WAIT_TIME"
    private const val KEY_CENTER_WAIT_TIME = "CENTER_WAIT_TIME"
    private const val KEY_USER_ACCOUNT = "USER_ACCOUNT"
    private const val KEY_MAP_LOCATION = "MAP_LOCATION"
    private const val KEY_NEW_NOTICE_ID = "NEW_NOTICE_ID"
    private const val KEY_NEED_UPDATE_VERSION = "NEED_UPDATE_VERSION"
    private const val KEY_USER_PWD = "USER_PWD"
    private const val KEY_IS_ENV_APP = "IS_ENV_APP"
    private const val KEY_ENABLE_AUDIO = "ENABLE_AUDIO"
    private const val KEY_ENABLE_OFFLINE_MAP = "ENABLE_OFFLINE_MAP"
    private const val KEY_IM_LOG = "IM_LOG"

    fun setUserAccount(account: String) {
        KvStore.getInstance().put(KEY_USER_ACCOUNT, account)
    }

    fun getUserAccount(): String {
        return KvStore.getInstance().getString(KEY_USER_ACCOUNT, "")
    }


    fun setUserPwd(pwd: String) {
        KvStore.getInstance().put(KEY_USER_PWD, pwd)
    }

    fun getUserPwd(): String {
        return KvStore.getInstance().getString(KEY_USER_PWD, "")
    }

    /**
     * Result is nullable, so callers must handle the case where no usable location JSON is stored.
     */
    fun getMapLocation(): AMapLocation? {
        val locationJson = KvStore.getInstance().getString(KEY_MAP_LOCATION, "")
        return GsonUtil.fromJson(locationJson, AMapLocation::class.java)
    }

    fun setMapLocation(location: AMapLocation?) {
        // A null location overwrites any earlier JSON rather than leaving a stale location behind.
        if (location == null) {
            KvStore.getInstance().put(KEY_MAP_LOCATION, "")
        } else {
            KvStore.getInstance().put(KEY_MAP_LOCATION, GsonUtil.toJson(location))
        }
    }

    fun getNewNoticeId(): Int {
        // -1 marks "no notice id saved yet", so callers can compare against it.
        return KvStore.getInstance().getInt(KEY_NEW_NOTICE_ID, -1)
    }

    fun setNewNoticeId(newNoticeId: Int) {
        KvStore.getInstance().put(KEY_NEW_NOTICE_ID, newNoticeId)
    }

    fun setNeedUpdateVersion(appVersion: AppVersionBean?) {
        // Unlike setUserInfo there is no null branch; Gson serializes a null argument as the text
        // null, which the needUpdateVersion getter later parses.
        KvStore.getInstance().put(KEY_NEED_UPDATE_VERSION, GsonUtil.getGson().toJson(appVersion))
    }

    fun setDeviceId(deviceId: String?) {
        KvStore.getInstance().put(KEY_DEVICE_ID, deviceId)
    }

    /**
     * 清除首次运行标志
     */
    fun clearFirstRun() {
        // isFirstRun defaults to true, so it keeps reporting true until this runs once.
        KvStore.getInstance().put(KEY_FIRST_RUN, false)
    }

    fun setLastOfflineTime(time: Long) {
        KvStore.getInstance().put(KEY_LAST_OFFLINE_TIME, time)
    }

    fun setStartWaitTime(time: Long?) {
        // Null is stored as 0, the same value the getter returns when nothing was saved, so a
        // cleared timer and a never-set timer read alike.
        KvStore.getInstance().put(KEY_START_WAIT_TIME, time ?: 0)
    }

    fun setCenterStartWaitTime(time: Long?) {
        KvStore.getInstance().put(KEY_CENTER_START_WAIT_TIME, time ?: 0)
    }

    fun setCenterWaitTime(time: Long?) {
        KvStore.getInstance().put(KEY_CENTER_WAIT_TIME, time ?: 0)
    }

    fun setUserInfo(userInfo: UserInfoBean?) {
        if (userInfo == null) {
            KvStore.getInstance().put(KEY_USER_INFO, "")
        } else {
            KvStore.getInstance().put(KEY_USER_INFO, GsonUtil.toJson(userInfo))
        }
    }

    /**
     * 设置司机工作状态
     *
     * @param status 状态
     */
    fun setDriverWorkStatus(status: Int) {
        // 保存司机工作状态到本地
        val configInfoBean = getConfigInfo()
        configInfoBean.driverWorkStatus = status
        setConfigInfo(configInfoBean)
    }

    /**
     * 设置应用配置信息
     *
     * @param config 应用配置信息
     */
    fun setConfigInfo(config: AppConfigInfoBean?) {
        // A null config is ignored and the previous config stays; there is no clearing path here.
        config ?: return
        KvStore.getInstance().put(KEY_APP_CONFIG, GsonUtil.toJson(config))
    }

    fun getCenterTotalWaitTime(): Long {
        // Reads the key written by setCenterStartWaitTime.
        return KvStore.getInstance().getLong(KEY_CENTER_START_WAIT_TIME, 0)
    }

    fun getCenterWaitTime(): Long {
        return KvStore.getInstance().getLong(KEY_CENTER_WAIT_TIME, 0)
    }

    fun getConfigInfo(): AppConfigInfoBean {
        // Never returns null, so callers can set fields on the result directly.
        return GsonUtil.fromJson(KvStore.getInstance().getString(KEY_APP_CONFIG, ""), AppConfigInfoBean::class.java)
            ?: AppConfigInfoBean()
    }

    /**
     * 获取设备ID
     * @return 设备ID
     */
    fun getDeviceId(): String {
        return KvStore.getInstance().getString(KEY_DEVICE_ID, "")
    }


    fun getDriverWorkStatus2(): Int {
        // Falls back to 10 when the stored config has no work status.
        return getConfigInfo().driverWorkStatus ?: 10
    }

    fun getLastOfflineTime(): Long {
        return KvStore.getInstance().getLong(KEY_LAST_OFFLINE_TIME, 0)
    }

    fun getStartWaitTime(): Long {
        return KvStore.getInstance().getLong(KEY_START_WAIT_TIME, 0)
    }

    fun getToken2(): String? {
        // Parses the whole user JSON on every call just to read the token.
        return getUserInfo().token
    }

    fun getUserInfo(): UserInfoBean {
        return GsonUtil.fromJson(KvStore.getInstance().getString(KEY_USER_INFO, ""), UserInfoBean::class.java)
            ?: UserInfoBean()
    }

    fun isAudioEnabled(): Boolean {
        // Audio defaults to on, while offline maps and IM logging default to off.
        return KvStore.getInstance().getBoolean(KEY_ENABLE_AUDIO, true)
    }

    fun setAudioEnabled(enable: Boolean) {
        KvStore.getInstance().put(KEY_ENABLE_AUDIO, enable)
    }

    fun isDebugMode(): Boolean {
        // 同时受配置的调试标志和IM日志开关控制
        return getConfigInfo().isDebug == 1 && isImLogEnabled()
    }

    /**
     * 是否为环境APP
     *
     * @return true为环境APP
     */
    fun isEnvApp(): Boolean {
        // Defaults to true when unset; UrlConstants chooses its base URL from this flag.
        return KvStore.getInstance().getBoolean(KEY_IS_ENV_APP, true)
    }

    fun isFirstRun(): Boolean {
        return KvStore.getInstance().getBoolean(KEY_FIRST_RUN, true)
    }

    /**
     * 是否开启IM日志
     *
     * @return true为开启，false为关闭
     */
    fun isImLogEnabled(): Boolean {
        return KvStore.getInstance().getBoolean(KEY_IM_LOG, false)
    }

    /**
     * 检测用户是否已登录
     * @return true即为已登录
     */
    fun isLoggedIn(): Boolean {
        // TextUtils.isEmpty treats both a null and an empty token as logged out.
        return !TextUtils.isEmpty(getUserInfo().token)
    }

    fun isOfflineMapEnabled(): Boolean {
        return KvStore.getInstance().getBoolean(KEY_ENABLE_OFFLINE_MAP, false)
    }

    /**
     * 设置IM日志
     *
     * @param enable 是否开启
     */
    fun setImLogEnabled(enable: Boolean) {
        KvStore.getInstance().put(KEY_IM_LOG, enable)
    }

    fun setEnvApp(envApp: Boolean) {
        KvStore.getInstance().put(KEY_IS_ENV_APP, envApp)
    }

    fun setOfflineMapEnabled(enable: Boolean) {
        KvStore.getInstance().put(KEY_ENABLE_OFFLINE_MAP, enable)
    }

    // The forms the callers use: the companion itself as `instance`, and properties over the
    // getters and setters above.
    val instance: Companion
        /**
         * Returns the companion itself, so AppPrefs.instance.x and AppPrefs.x reach the same
         * functions and the same stored keys.
         */
        @JvmName("instance") get() = this

    fun getInstance() = this

    var configInfo: AppConfigInfoBean
        /**
         * JvmName is needed because the default JVM getter name would be getConfigInfo(), clashing
         * with the function of that name above.
         */
        @JvmName("configInfo") get() = getConfigInfo()
        @JvmName("configInfo") set(value) = setConfigInfo(value)

    var driverWorkStatus: Int
        @JvmName("driverWorkStatus") get() = getDriverWorkStatus2()
        /**
         * Assigning goes through setDriverWorkStatus, so it rewrites the entire config JSON.
         */
        @JvmName("driverWorkStatus") set(value) = setDriverWorkStatus(value)

    val isDebugMode: Boolean
        /**
         * Named debugMode so it does not clash on the JVM with the isDebugMode() function.
         */
        @JvmName("debugMode") get() = isDebugMode()

    val token2: String?
        @JvmName("token2") get() = getToken2()

    val mapLocation: AMapLocation?
        @JvmName("mapLocation") get() = getMapLocation()

    var newNoticeId: Int
        @JvmName("newNoticeId") get() = getNewNoticeId()
        @JvmName("newNoticeId") set(value) = setNewNoticeId(value)

    var needUpdateVersion: AppVersionBean?
        @JvmName("needUpdateVersion") get() =
            GsonUtil.fromJson(KvStore.getInstance().getString(KEY_NEED_UPDATE_VERSION, ""), AppVersionBean::class.java)
        @JvmName("needUpdateVersion") set(value) = setNeedUpdateVersion(value)

    var startWaitTime: Long?
        @JvmName("startWaitTime") get() = getStartWaitTime()
        @JvmName("startWaitTime") set(value) = setStartWaitTime(value)

    var centerTotalWaitTime: Long?
        @JvmName("centerTotalWaitTime") get() = getCenterTotalWaitTime()
        /**
         * The setter targets the center-start key, the same key this getter reads.
         */
        @JvmName("centerTotalWaitTime") set(value) = setCenterStartWaitTime(value)

    var centerWaitTime: Long?
        @JvmName("centerWaitTime") get() = getCenterWaitTime()
        @JvmName("centerWaitTime") set(value) = setCenterWaitTime(value)

    var isAudioEnabled: Boolean
        @JvmName("audioEnabled") get() = isAudioEnabled()
        @JvmName("audioEnabled") set(value) = setAudioEnabled(value)

    var isOfflineMapEnabled: Boolean
        @JvmName("offlineMapEnabled") get() = isOfflineMapEnabled()
        @JvmName("offlineMapEnabled") set(value) = setOfflineMapEnabled(value)
}}
