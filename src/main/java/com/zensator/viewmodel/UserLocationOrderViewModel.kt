/*
 * Sends order requests through launchOnlyresult with a progress dialog and reports each outcome in
 * one of two ways: by posting to a lazily created LiveData or by showing the server message as a
 * toast. Success means a non-null response whose isSuccess is true. Each method stands alone and
 * shares only the api instance, so callers need no call order. Observers watch the result fields
 * to learn how each request went.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.OrderDataSource
import com.zensator.baselib.bean.OrderIdRequest
import com.zensator.baselib.bean.OrderStatusChangeRequest
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.common.base.BaseViewModel
import ext.AppContext.ToastUtils

open class UserLocationOrderViewModel : BaseViewModel() {

    val api = OrderDataSource()

     /**
      * Holds the requested status paired with null on success, or with the server message or a
      * fixed text on failure.
      */
     val statusResult by lazy {
         MutableLiveData<Pair<Int, String?>>()
     }

    /**
     * Receives 1 on success and -1 on any other response; uploadEndResult follows the same rule.
     */
    val callUserResult  by lazy {
        MutableLiveData<Any>()
    }

    val uploadEndResult by lazy {
        MutableLiveData<Any>()
    }

    /**
     * Only ever receives 1, because failures are shown as a toast instead.
     */
    val transferResult by lazy {
        MutableLiveData<Any>()
    }

    val orderResult by lazy {
        MutableLiveData<UserOrderBean>()
    }

    val gotoResult by lazy {
        MutableLiveData<Int>()
    }

    fun additionalOrder(orderId: String?) {
        // A null orderId returns before any request, so no result is posted and no toast is shown.
        if (orderId == null) return
        launchOnlyresult({
            api.additionalOrder(orderId)
        },{
            when {
                it != null && it.isSuccess -> {
                    orderResult.postValue(it.data)
                }
                it != null -> {
                    it.message?.let {
                        ToastUtils.show(it)
                    }
                }
            }
        }, {}, {}, showDialog = true)
    }

    fun callUser(orderId: String?) {
        launchOnlyresult({
            // With a null orderId the block returns null instead of calling the API, and the
            // result lambda then posts -1.
            orderId?.let {
                api.callUser(orderId)
            }
        },{
            if (it != null && it.isSuccess) {
                callUserResult.postValue(1)
            } else {
                callUserResult.postValue(-1)
            }
        }, {}, {}, showDialog = true)
    }

    fun changeOrderStatus(orderId: String, status: Int) {
        launchOnlyresult({
            // One request object serves every branch, so each endpoint gets the same orderId and
            // status.
            val statusRequest = OrderStatusChangeRequest(orderId = orderId, status = status)
            // Statuses 4 to 9 each have their own endpoint. Any other value goes to
            // changeOrderStatus.
            when (status) {
                UserOrderBean.STATUS_4 -> api.driverGotoStart(statusRequest)
                UserOrderBean.STATUS_6 -> api.driverGotoEnd(statusRequest)
                UserOrderBean.STATUS_7 -> api.driverWaitInMidway(statusRequest)
                UserOrderBean.STATUS_8 -> api.driverArriveEnd(statusRequest)
                UserOrderBean.STATUS_9 -> api.driverFinished(statusRequest)
                UserOrderBean.STATUS_5 -> api.driverAchieveStart(statusRequest)
                else -> api.changeOrderStatus(statusRequest)
            }

        }, {
            if (it != null && it.isSuccess) {
                // For example, status 6 succeeding posts the pair (6, null), which lets an
                // observer tell which transition finished.
                statusResult.postValue(status to null)
            } else {
                statusResult.postValue(status to it?.message)
            }
        },{
            // Runs in the third lambda and keeps the status in the pair, so a failed request can
            // still be matched to its transition.
            statusResult.postValue(status to "请求失败")
        }, {}, showDialog = true)
    }

    fun gotoTarget(orderId: String) {
        launchOnlyresult({
            // Calls the same endpoint as changeOrderStatus with STATUS_6, but posts the response
            // data to gotoResult instead of a status pair.
            api.driverGotoEnd(OrderStatusChangeRequest(orderId = orderId, status = UserOrderBean.STATUS_6))
        }, {
            if (it != null && it.isSuccess) {
                gotoResult.postValue(it.data)
            } else if (it != null) {
                it.message?.let {
                    ToastUtils.show(it)
                }
            }
        },{
            it.message?.let {
                ToastUtils.show(it)
            }
        }, {}, showDialog = true)
    }

    fun transferOrder(orderId: String?) {
        if (orderId == null) return
        launchOnlyresult({
            api.transferOrder(orderId)
        },{
            when {
                it != null && it.isSuccess -> {
                    transferResult.postValue(1)
                }
                // A failure without a message stays silent and leaves transferResult untouched.
                it != null -> {
                    it.message?.let {
                        ToastUtils.show(it)
                    }
                }
            }
        }, {}, {}, showDialog = true)
    }

    fun uploadEndLocation(orderId: String?,lat:String?,lng:String?) {
        launchOnlyresult({
            // orderId, latitude and longitude go into the request unchecked, even when null.
            api.uploadEndLocation(OrderIdRequest(orderId = orderId,latitude=lat,longitude=lng))
        },{
            when {
                it != null && it.isSuccess -> {
                    uploadEndResult.postValue(1)
                }
                else -> {
                    uploadEndResult.postValue(-1)
                }
            }
        }, {}, {}, showDialog = true)
    }

}
