/*
 * Cancels an order by building a RejectOrderRequest from the given reason and the order's
 * driverId, orderId and status, then sending it through OrderDataSource with the loading indicator
 * shown. An accepted response posts to resultLiveData; a rejected one shows the server message as
 * a toast.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.OrderDataSource
import com.zensator.baselib.bean.RejectOrderRequest
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.common.base.BaseViewModel
import com.zensator.common.util.CommonUtils

class RejectOrderViewModel : BaseViewModel() {

    private val rejectOrderRepo = OrderDataSource()

    val resultLiveData by lazy { MutableLiveData<Any>() }


    fun cancelOrder(userOrderBean: UserOrderBean?, reason: String) {
        // A null order sends no request and posts nothing.
        if (userOrderBean == null) return
        launchOnlyresult({
            rejectOrderRepo.cancelOrder(
                RejectOrderRequest(
                    reason,
                    userOrderBean.driverId,
                    userOrderBean.orderId,
                    userOrderBean.status
                )
            )
        }, success = {
            if (it?.isSuccess() == true) {
                // The posted 1 carries no data beyond signalling that the cancel succeeded.
                resultLiveData.postValue(1)
            } else {
                it?.message?.let { it1 -> CommonUtils.showToast(it1) }
            }
        }, complete = {}, error = {}, showLoading = true)
    }

}
