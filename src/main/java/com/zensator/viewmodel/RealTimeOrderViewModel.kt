/*
 * Drives accepting and rejecting an order through OrderDataSource, reports outcomes to observers
 * through LiveData and writes the driver work status to AppPrefs. acceptOrder sets status 3 and
 * posts message type 3 on success. On failure it toasts the server message, then either sets
 * status 1 and posts the response code for three specific HttpCode values, or sets status 2 and
 * posts message type 2. rejectOrder raises the rejecting flag before its request and clears it in
 * two of its callbacks.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.OrderDataSource
import com.zensator.baselib.http.basic.config.HttpCode
import com.zensator.common.base.BaseViewModel
import com.zensator.config.AppPrefs
import ext.AppContext.ToastUtils

/**
 * 订单
 */
class RealTimeOrderViewModel : BaseViewModel() {
    /**
     * Set to true just before a reject request starts, and reset to false in the second and third
     * callbacks of rejectOrder.
     */
    var rejecting: Boolean = false
    private val repository = OrderDataSource()
    // first: message type, second: message text
    val messageLiveData by lazy { MutableLiveData<Pair<Int, String?>>() }
    /**
     * Receives the response code only when acceptOrder fails with one of the three codes it
     * checks; every other failure goes to messageLiveData instead.
     */
    val codeLiveData by lazy { MutableLiveData<Int>() }
    val refreshLiveData by lazy { MutableLiveData<Any>() }
    private val eventLiveData by lazy { MutableLiveData<Any>() }
    private val unusedLiveData by lazy { MutableLiveData<Any>() }

    fun acceptOrder(orderId: String) {
        launchOnlyresult(
            {
                repository.acceptHallOrder(orderId = orderId)
            }, {
                if (it != null && it.isSuccess()) {
                    AppPrefs.instance.setDriverWorkStatus(3)
                    messageLiveData.postValue(Pair(3, null))
                } else {
                    it?.message?.let {
                        ToastUtils.show(it)
                    }
                    if(it != null && (it.code == HttpCode.CODE_ORDER_REFUSE_SYSTEM || it.code == HttpCode.CODE_ORDER_REFUSE_USER || it.code == HttpCode.CODE_ORDER_ACCEPTED_OTHER)) {
                        AppPrefs.instance.setDriverWorkStatus(1)
                        codeLiveData.postValue(it.code)
                    } else {
                        AppPrefs.instance.setDriverWorkStatus(2)
                        messageLiveData.postValue(Pair(2, it?.message))
                    }
                }
            }, {
                // Type 2 is reused here with a fixed text, so observers see the same type as for a
                // server-side failure in acceptOrder.
                messageLiveData.postValue(Pair(2, "请求失败"))
            }, {

            }, true
        )
    }

    fun rejectOrder(orderId: String?, refresh: Boolean) {
        // A null id returns before the flag is raised, so rejecting keeps its previous value.
        if (orderId == null) return
        rejecting = true
        launchOnlyresult(
            {
                repository.rejectOrder(orderId = orderId)
            }, {
            rejecting = false
                // Status 1 and message type 10 are posted whatever the outcome; success only adds
                // the refresh signal, and only when refresh is false.
                AppPrefs.instance.setDriverWorkStatus(1)
                if (it != null && it.isSuccess()) {
                    messageLiveData.postValue(Pair(10, null))
                    if (!refresh) {
                        refreshLiveData.postValue(1)
                    }
                } else {
                    messageLiveData.postValue(Pair(10, null))
                }

            }, {
            rejecting = false
            }, {

            }, true
        )
    }
}
