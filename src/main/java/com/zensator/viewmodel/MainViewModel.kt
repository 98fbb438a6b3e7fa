/*
 * Exposes LiveData fields that a screen observes, and methods that call three data sources through
 * BaseViewModel's launchRequest and launchOnlyresult helpers and post the outcome to those fields.
 * getOngoingList fetches ongoing orders and then the app config, storing the config in AppPrefs,
 * recording driverWorkStatus and raising updateRequired. checkVersion only queries the server once
 * getOngoingList has raised that flag, and checkNewNotice reads the notice id from the stored
 * config, so both depend on getOngoingList having run. driverOnline and driverOffline do nothing
 * until LocationHolder has a location.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.AppDataSource
import com.zensator.api.OrderDataSource
import com.zensator.api.RemoteDataSource
import com.zensator.baselib.bean.AppConfigInfoBean
import com.zensator.baselib.bean.AppVersionBean
import com.zensator.baselib.bean.NearDriverRequest
import com.zensator.baselib.bean.NoticeBean
import com.zensator.baselib.bean.UploadLocationRequest
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.baselib.utils.Utils
import com.zensator.common.base.BaseViewModel
import ext.toast
import com.zensator.config.AppPrefs
import com.zensator.location.LocationHolder
import kotlinx.coroutines.delay

class MainViewModel : BaseViewModel() {

    /**
     * The JvmName on the getter keeps the property's generated getter from taking the same JVM
     * name as the explicit getVersionLiveData() below, so both can exist. The same pattern is used
     * on the other exposed LiveData fields.
     */
    @get:JvmName("versionLiveData") val versionLiveData = MutableLiveData<AppVersionBean?>()
    @get:JvmName("errorLiveData") val errorLiveData = MutableLiveData<Any?>()
    @get:JvmName("ongoingLiveData") val ongoingLiveData = MutableLiveData<UserOrderBean?>()
    @get:JvmName("messageLiveData") val messageLiveData = MutableLiveData<String?>()
    private val configLiveData = MutableLiveData<AppConfigInfoBean?>()
    private val placeholderLiveData = MutableLiveData<Any>()

    @get:JvmName("noticeLiveData") val noticeLiveData = MutableLiveData<NoticeBean?>()
    @get:JvmName("driverOnlineLiveData") val driverOnlineLiveData = MutableLiveData<Int?>()
    @get:JvmName("driverOfflineLiveData") val driverOfflineLiveData = MutableLiveData<Int?>()

    private val orderLiveData = MutableLiveData<UserOrderBean?>()
    /**
     * Unlike the other streams, this one is declared with a non-null element type.
     */
    @get:JvmName("lastOrderLiveData") val lastOrderLiveData = MutableLiveData<UserOrderBean>()

    fun getLastOrderLiveData(): MutableLiveData<UserOrderBean> {
        return lastOrderLiveData
    }

    /**
     * 仓库
     */
    private var mainRepository: AppDataSource = AppDataSource()
    private var orderRepository: OrderDataSource = OrderDataSource()
    private var locationRepository: RemoteDataSource = RemoteDataSource()

    /**
     * 获取版本信息
     */
    fun getVersionLiveData(): MutableLiveData<AppVersionBean?> {
        return versionLiveData
    }

    /**
     * 获取进行中的订单
     */
    fun getOngoingList() {
        launchRequest(
            {
                // If the first fetch fails, it waits one second and retries once. A second failure
                // is passed on unchanged to the result callback.
                var result = orderRepository.getOngoingList()
                // 首次失败时等待1秒后重试一次
                if (result?.isSuccess() != true) {
                    delay(1000)
                    result = orderRepository.getOngoingList()
                }
                // The config is fetched only after the order request succeeds, so a failed order
                // list leaves the stored config and flags untouched.
                if (result?.isSuccess() == true) {
                    // 配置
                    val configResult = mainRepository.getConfigInfo()
                    if (configResult?.isSuccess() == true) {
                        setDriverWorkStatus(configResult.data?.driverWorkStatus)
                        AppPrefs.setConfigInfo(configResult.data)
                        // A missing versionInt counts as 0 and never raises the flag. For example,
                        // versionInt 12 against installed code 11 sets updateRequired; 11 against
                        // 11 does not. Nothing here resets the flag to false.
                        if ((configResult.data?.versionInt ?: 0) > Utils.getVersionCode()) {
                            setUpdateRequired(true)
                        }
                    } else {
                        // When the config fails, the order result's code is rewritten to -1 and
                        // its message to the config error's, so the order data is not posted.
                        result?.code = -1
                        result?.message = configResult?.message
                    }
                }
                result
            }, {
                if (it?.isSuccess() == true) {
                    getOngoingLiveData().postValue(it.data)
                } else {
                    getMessageLiveData().postValue(it?.message)
                }
            },
            {
                // This callback posts a fixed connection-error message instead of any exception
                // detail.
                getMessageLiveData().postValue("连接服务器异常")
            },
            {

            },
            true
        )
    }

    /**
     * 拒绝订单
     */
    fun rejectOrder(orderId: String?) {
        // A null id returns without sending any request.
        if (orderId == null) {
            return
        }
        launchOnlyresult(
            {
                orderRepository.rejectOrder(orderId)
            },
            {
                // The work status pref is set to 1 in this callback without reading the returned
                // result.
                AppPrefs.driverWorkStatus = 1
            },
            {

            }
        )
    }

    /**
     * Set only by getOngoingList and read by checkVersion, so it lives only in memory for this
     * ViewModel.
     */
    private var updateRequired: Boolean = false

    fun setUpdateRequired(
        update: Boolean
    ) {
        updateRequired = update
    }

    /**
     * This in-memory value is separate from AppPrefs.driverWorkStatus, which other methods write
     * directly.
     */
    @get:JvmName("driverWorkStatus") @set:JvmName("driverWorkStatus") var driverWorkStatus: Int? = null

    fun setDriverWorkStatus(driverWorkStatus: Int?) {
        this.driverWorkStatus = driverWorkStatus
    }

    fun getDriverWorkStatus(): Int? {
        return driverWorkStatus
    }

    /**
     * 上报司机位置
     */
    fun uploadDriverLocation(uploadLocationRequest: UploadLocationRequest) {
        // The upload result is ignored, and no LiveData is updated.
        launchOnlyresult(
            {
                locationRepository.uploadDriverLocation(uploadLocationRequest)
            },
            {

            }
        )
    }

    fun getNoticeLiveData(): MutableLiveData<NoticeBean?> {
        return noticeLiveData
    }

    fun getDriverOnlineLiveData(): MutableLiveData<Int?> {
        return driverOnlineLiveData
    }

    fun getDriverOfflineLiveData(): MutableLiveData<Int?> {
        return driverOfflineLiveData
    }

    /**
     * Posts null and skips the request when the config has no notice id, when the stored id is -1
     * (which is first reset to 0), or when the ids match. For example, config id 5 with stored 5
     * posts null, while stored 3 fetches notice 5. The stored id is not updated here after a
     * fetch.
     */
    fun checkNewNotice() {
        val notId = AppPrefs.configInfo.noticeId
        if (notId == null) {
            noticeLiveData.postValue(null)
            return
        }
        val lastId = AppPrefs.newNoticeId
        if (lastId == -1) {
            AppPrefs.newNoticeId = 0
            noticeLiveData.postValue(null)
            return
        }
        if (notId == lastId) {
            noticeLiveData.postValue(null)
            return
        }
        launchOnlyresult(
            {
                mainRepository.getNotice(notId)
            },
            {
                noticeLiveData.postValue(it?.data)
            },
            {
                noticeLiveData.postValue(null)
            }
        )
    }

    /**
     * 检测app版本
     */
    fun checkVersion() {
        // Without the flag, it posts null so observers still get an answer without a request.
        if (!updateRequired) {
            versionLiveData.postValue(null)
            return
        }
        launchOnlyresult(
            {
                mainRepository.checkVersion()
            },
            { result ->
                if (result?.isSuccess() == true) {
                    getVersionLiveData().postValue(result.data)
                } else {
                    // A failed version check posts its message to errorLiveData, not to
                    // messageLiveData.
                    getErrorLiveData().postValue(result?.message)
                }
            },
            {
                getErrorLiveData().postValue(it.message)
            }
        )
    }

    /**
     * 司机下线
     */
    fun driverOffline() {
        // Without a location, it returns silently and observers receive nothing.
        if (LocationHolder.getLocation() == null) {
            return
        }
        launchRequest(
            {
                mainRepository.driverOffline()
            },
            {
                if (it?.isSuccess() == true) {
                    driverOfflineLiveData.postValue(1)
                } else {
                    // A failure is reported by a toast instead of through LiveData.
                    it?.message?.toast()
                }
            },
            {

            },
            {

            },
            true
        )
    }

    /**
     * 司机上线
     */
    fun driverOnline() {
        // The coordinates are sent as strings, along with the current place name.
        val location = LocationHolder.getLocation() ?: return
        launchRequest(
            {
                mainRepository.driverOnline(
                    NearDriverRequest(
                        location.latitude.toString(),
                        location.longitude.toString(),
                        LocationHolder.getPlaceName()
                    )
                )
            },
            {
                if (it?.isSuccess() == true) {
                    // The persisted work status is set before observers are notified of the online
                    // state.
                    AppPrefs.driverWorkStatus = 1
                    driverOnlineLiveData.postValue(1)
                } else {
                    it?.message?.toast()
                }
            },
            {

            },
            {

            },
            true
        )
    }

    fun getOngoingLiveData(): MutableLiveData<UserOrderBean?> {
        return ongoingLiveData
    }

    fun getMessageLiveData(): MutableLiveData<String?> {
        return messageLiveData
    }

    fun getErrorLiveData(): MutableLiveData<Any?> {
        return errorLiveData
    }

}
