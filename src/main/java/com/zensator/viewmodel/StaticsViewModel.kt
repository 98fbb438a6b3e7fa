/*
 * Loads statistics for an optional start and end plus a type, posting the data on success and
 * otherwise toasting the server message.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.RemoteDataSource
import com.zensator.baselib.bean.StaticsBean
import com.zensator.common.base.BaseViewModel
import com.zensator.common.util.CommonUtils

class StaticsViewModel : BaseViewModel() {

    private val repository by lazy { RemoteDataSource() }
    val statisticsLiveData by lazy { MutableLiveData<StaticsBean>() }

    fun getStatisticsCenter(start: String? = null, end: String? = null, type: Int) {
        launchOnlyresult({
            repository.fetchStatisticsCenter(start, end, type)
        }, {
            if (it?.isSuccess() == true) {
                statisticsLiveData.postValue(it.data)
            } else {
                // Nothing is posted on failure, so observers keep the last value, and a null
                // message shows no toast.
                it?.message?.let { msg -> CommonUtils.showToast(msg) }
            }
        }, {
        }, {
        }, true)
    }
}
