/*
 * Fetches driver info, saves its work status in AppPrefs and posts the data to driverInfoLiveData;
 * on a failed response or thrown error it toasts any message and posts null to messageLiveData.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import ext.AppContext.ToastUtils
import com.zensator.api.RemoteDataSource
import com.zensator.baselib.bean.DriverInfoBean
import com.zensator.common.base.BaseViewModel
import com.zensator.config.AppPrefs

class UserCenterViewModel : BaseViewModel() {

    private val repository by lazy { RemoteDataSource() }

    val driverInfoLiveData = MutableLiveData<DriverInfoBean>()

    val messageLiveData = MutableLiveData<Any>()

    fun getDriverInfo() {
        launchOnlyresult({
            repository.fetchDriverInfo()
        }, {
            if (it?.isSuccess() == true) {
                // The status is saved only when workStatus is non-null, so a missing status leaves
                // the stored value unchanged.
                it.data?.workStatus?.let { status->
                    AppPrefs.instance.setDriverWorkStatus(status)
                }
                driverInfoLiveData.postValue(it.data)
            }else{
                it?.message?.let { msg -> ToastUtils.showToast(msg) }
                // The null carries no text and only tells observers that the fetch failed.
                messageLiveData.postValue(null)
            }
        }, {
            it.message?.let { msg -> ToastUtils.showToast(msg) }
            messageLiveData.postValue(null)
        }, {
        }, true)
    }
}
