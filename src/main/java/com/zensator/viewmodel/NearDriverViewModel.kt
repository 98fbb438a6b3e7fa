/*
 * Requests the drivers matching a NearDriverRequest and posts the returned list on nearDrivers;
 * the third callback posts null on nearDriversError instead.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.AppDataSource
import com.zensator.baselib.bean.NearDriverData
import com.zensator.baselib.bean.NearDriverRequest
import com.zensator.common.base.BaseViewModel

class NearDriverViewModel : BaseViewModel() {
    private val service: AppDataSource by lazy {
        AppDataSource()
    }
    val nearDrivers = MutableLiveData<List<NearDriverData>?>()
    val nearDriversError = MutableLiveData<List<NearDriverData>?>()

    fun getNearDrivers(nearDriverRequest: NearDriverRequest) {
        launchOnlyresult({ service.getNearDrivers(nearDriverRequest) }, {
            // Posts whatever list the response holds, null included, without checking isSuccess.
            nearDrivers.postValue(it?.data?.list)
        }, {nearDriversError.postValue(null) }, {  }, true)
    }


}
