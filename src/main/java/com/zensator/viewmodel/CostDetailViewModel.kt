/*
 * Applies a coupon to an order through the inherited api and publishes the returned settlement so
 * observers can refresh the shown cost; an unsuccessful response shows its message as a toast
 * instead.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.baselib.bean.CouponUseRequest
import com.zensator.baselib.bean.SettlementBean
import com.zensator.baselib.http.basic.BaseResponse
import ext.AppContext.ToastUtils

class CostDetailViewModel : UserLocationOrderViewModel (){

    val settlementLiveData by lazy { MutableLiveData<SettlementBean>() }

    fun useCoupon(orderId:String ,coupon:String){
        launchOnlyresult(
            block = {
                api.useCoupon(CouponUseRequest(coupon,orderId))
            },
            success = {
                if (it != null) {
                    // A null response reaches neither branch, so nothing is posted or shown.
                    if (it.isSuccess) {
                         settlementLiveData.postValue(it.data)
                    }else{
                       it.message?.let { it1 -> ToastUtils.showToast(it1) }
                    }
                }
            },
            error = {

            },
            complete = {

            },
            true
        )
    }
}
