/*
 * Fetches the drivers linked to one order and exposes them as LiveData. A non-null order id starts
 * a request through launchOnlyresult: success posts the returned list to drivers, and an error
 * posts null to driversError.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.AppDataSource
import com.zensator.baselib.bean.SameOrderDriverData
import com.zensator.common.base.BaseViewModel

class SameOrderDriverViewModel : BaseViewModel() {
    private val api: AppDataSource by lazy { AppDataSource() }

    val drivers = MutableLiveData<List<SameOrderDriverData>>()
    val driversError = MutableLiveData<List<SameOrderDriverData>>()

    fun loadSameOrderDrivers(orderId: String?) {
        // A null id returns at once, so neither LiveData changes.
        if (orderId == null) {
            return
        }

        launchOnlyresult(
            {
                api.getSameOrderDrivers(orderId)
            },
            success = {
                drivers.postValue(it?.data?.list)
            },
            error = {
                driversError.postValue(null)
            }
        )
    }
}
