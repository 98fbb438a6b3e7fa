/*
 * Fetches one order's detail by id and posts the order on success. Otherwise it shows a toast and
 * posts null to the failure LiveData.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import ext.AppContext.ToastUtils
import com.zensator.api.OrderDataSource
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.common.base.BaseViewModel

class OrderDetailViewModel : BaseViewModel() {

    private val serviceLazy by lazy { OrderDataSource() }
    val orderDetailFailure = MutableLiveData<UserOrderBean?>()
    val orderDetail = MutableLiveData<UserOrderBean?>()

    fun loadOrderDetail(orderId: String?) {
        // A null id returns before any request, so neither LiveData is posted.
        orderId ?: return
        launchOnlyresult(
            { serviceLazy.fetchOrderDetail(orderId) },
            { res ->
                if (res?.isSuccess == true) {
                    orderDetail.postValue(res.data)
                } else {
                    // The toast is skipped when the response or its message is null, but the
                    // failure is still posted.
                    res?.message?.let { ToastUtils.showToast(it) }
                    orderDetailFailure.postValue(null)
                }
            }
        ) { err ->
            ToastUtils.showToast(err.errormsg)
            orderDetailFailure.postValue(null)
        }
    }
}
