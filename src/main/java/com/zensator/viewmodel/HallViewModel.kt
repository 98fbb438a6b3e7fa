/*
 * Drives the order hall: loadHallOrders fetches orders near the current location into hallOrders,
 * and acceptOrder claims one, posting the accepted order to acceptResult or, for refusal and
 * already-taken codes, storing the driver's work status and posting the code to errorCode. Both
 * requests go through OrderDataSource via the inherited launchOnlyresult.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.OrderDataSource
import com.zensator.baselib.bean.OrderIdRequest
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.baselib.bean.UserOrderResponseBean
import com.zensator.baselib.http.basic.BaseResponse
import com.zensator.baselib.http.basic.config.HttpCode
import com.zensator.common.base.BaseViewModel
import com.zensator.config.AppPrefs
import com.zensator.location.LocationHolder
import ext.AppContext.ToastUtils

/**
 * 订单模块ViewModel
 */
class HallViewModel : BaseViewModel() {

    // 订单数据源
    private val repository by lazy { OrderDataSource() }

    //大厅数据
    val hallOrders = MutableLiveData<List<UserOrderBean>?>()
    //大厅空数据
    val emptyOrders = MutableLiveData<List<UserOrderBean>?>()
    private val pendingOrders = MutableLiveData<List<UserOrderBean>?>()
    private val acceptedOrder = MutableLiveData<UserOrderBean?>()

    // 接单成功后的订单
    val acceptResult = MutableLiveData<UserOrderBean>()

    /**
     * Receives only the three refusal or taken codes checked in acceptOrder; other failures only
     * show a toast.
     */
    val errorCode=MutableLiveData<Int>()

    //页码
    private var page=1

    // 接单
    fun acceptOrder(bean: UserOrderBean?) {
        // A null bean or a null orderId returns before any request is made.
        val orderId = (bean ?: return).orderId ?: return
        launchOnlyresult({
            repository.acceptHallOrder(orderId)
        }, {
            if (it != null && it.isSuccess) {
                acceptResult.postValue(it.data)
            }else{
                if (it != null) {
                    if(it.code==HttpCode.CODE_ORDER_REFUSE_SYSTEM||it.code==HttpCode.CODE_ORDER_REFUSE_USER|| it.code==HttpCode.CODE_ORDER_ACCEPTED_OTHER) {
                        // The work status is stored before the code is posted, and is skipped when
                        // the failure carries no status.
                        it.data?.driverWorkStatus?.let { status ->
                            AppPrefs.setDriverWorkStatus(status)
                        }
                        errorCode.postValue(it.code)
                    }
                }
                it?.message?.let { it1 -> ToastUtils.showToast(it1) }
            }
        }, {
            it.errormsg.let { it1 -> ToastUtils.showToast(it1) }
        })
    }

    // 加载大厅订单
    fun loadHallOrders() {
        page = 1
        launchOnlyresult({
            // Without a location, latitude and longitude are sent as the text "null", because
            // toString on a null Double yields "null".
            repository.getHallOrders(
                OrderIdRequest(latitude = LocationHolder.instance.getLocation()?.latitude.toString(),
                longitude = LocationHolder.instance.getLocation()?.longitude.toString()))
        }, {
            // A response without a list posts null to hallOrders; only the error callback posts to
            // emptyOrders.
            hallOrders.postValue(it?.data?.list)
        }, {
            emptyOrders.postValue(null)
        })
    }
}
