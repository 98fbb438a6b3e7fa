/*
 * Adds two order actions to UserLocationOrderViewModel: computing the current fee and reporting
 * arrival at the destination. Each one sends a request with the inherited api through
 * launchOnlyresult. A successful response posts its data to fee or arrive, and a failed one shows
 * its message as a toast. The remaining callbacks are empty, so those outcomes change no LiveData.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import ext.AppContext
import com.zensator.baselib.bean.OrderStatusChangeRequest
import com.zensator.baselib.bean.SettlementBean
import com.zensator.baselib.bean.UserOrderBean

class ServiceOrderViewModel : UserLocationOrderViewModel() {

    private val feeLive by lazy { MutableLiveData<SettlementBean>() }

    private val arriveLive by lazy { MutableLiveData<SettlementBean>() }

    val fee: MutableLiveData<SettlementBean>
        get() = feeLive

    val arrive: MutableLiveData<SettlementBean>
        get() = arriveLive

    /**
     * With a null order id this returns without sending any request.
     */
    fun calculateCurrentOrderFee(orderId: String?) {
        if (orderId == null) {
            return
        }

        launchOnlyresult(
            {
                api.calCurrentOderFee(orderId)
            },
            {
                // A null response fails this check and shows nothing, because its message is also
                // null.
                if (it?.isSuccess == true) {
                    fee.postValue(it.data)
                } else {
                    it?.message?.let { msg ->
                        AppContext.ToastUtils.showToast(msg)
                    }
                }
            },
            {},
            {}
        )
    }

    fun driverArriveEnd(orderId: String, latitude: String, longitude: String) {
        launchOnlyresult(
            {
                // Reports status STATUS_8 for the order, with the coordinates passed as strings.
                val changeStatusRequest = OrderStatusChangeRequest(orderId, UserOrderBean.STATUS_8, latitude, longitude)
                api.driverArriveEnd(changeStatusRequest)
            },
            {
                if (it?.isSuccess == true) {
                    arrive.postValue(it.data)
                } else {
                    it?.message?.let { msg ->
                        AppContext.ToastUtils.showToast(msg)
                    }
                }
            },
            {

            },
            {},
            isShowLoading = true
        )
    }
}
