/*
 * Fetches the online driver list on each call and publishes the outcome through LiveData for
 * observers.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.AppDataSource
import com.zensator.baselib.bean.NearDriverBean
import com.zensator.common.base.BaseViewModel

class NearViewModel : BaseViewModel() {

    private val apiService: AppDataSource = AppDataSource()
    val drivers = MutableLiveData<List<NearDriverBean>?>()
    val driverFailure = MutableLiveData<List<NearDriverBean>?>()

    fun loadOnlineDrivers() {
        // A response without data or list still posts null to drivers, not to driverFailure.
        launchOnlyresult(
            { apiService.onlineDriver() },
            { res -> drivers.postValue(res?.data?.list) },
            { driverFailure.postValue(null) }
        )
    }
}
