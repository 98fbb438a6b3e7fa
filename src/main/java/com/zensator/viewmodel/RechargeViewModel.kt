/*
 * Starts Alipay and WeChat top-ups for an entered amount and reports the results through LiveData.
 * pay fetches the pay info, runs its body through an Alipay PayTask inside the same launched block
 * and posts 1 or -1 to resultLiveData from the parsed status. startWechatPay only fetches a token
 * and hands it, paired with the amount, to observers of wechatLiveData.
 */
package com.zensator.viewmodel

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alipay.sdk.app.PayTask
import com.zensator.api.RemoteDataSource
import com.zensator.baselib.utils.LogUtils
import com.zensator.bean.PayResult
import com.zensator.common.base.BaseViewModel
import ext.AppContext.ToastUtils

class RechargeViewModel : BaseViewModel() {
    private val repository = RemoteDataSource()

    private val payLiveData = MutableLiveData<Pair<String?, String>>()
    /**
     * Returns the same object as payLiveData, so a value posted through this getter lands in the
     * private field.
     */
    val wechatLiveData: MutableLiveData<Pair<String?, String>> get() = payLiveData

    /**
     * Holds 1 when Alipay reports status "9000" and -1 for any other status. Nothing is posted
     * when the pay info response is null or unsuccessful.
     */
    val resultLiveData = MutableLiveData<Int>() //resultstatus

    fun pay(activity: Activity, money: String) {
    launchOnlyresult({
            val response = repository.fetchAliPayInfo(money)
            if (response != null && response.isSuccess()) {
                val alipay = PayTask(activity)
                // The response body string is passed to payV2 as the order info. When data is
                // null, null is passed instead.
                val result = alipay.payV2(response.data?.body, true)
                LogUtils.d("TAG", "-----result:$result")
                val payResult = PayResult(result)
                val resultStatus = payResult.resultStatus
                if (TextUtils.equals(resultStatus, "9000")) {
                    resultLiveData.postValue(1)
                } else {
                    resultLiveData.postValue(-1)
                }
            }
        }, {

        }, {

        }, {

        }, true)

    }


    fun startWechatPay(money: String) {
        launchOnlyresult(
            {
                repository.fetchWechatPayInfo(money)
            }, {
                // On failure only a toast is shown and wechatLiveData is not posted, so observers
                // receive no value for that attempt.
                if (it != null && it.isSuccess()) {
                    wechatLiveData.postValue(
                        Pair(
                            it.data?.token,
                            money
                        )
                    )
                } else {
                    it?.message?.let {
                        ToastUtils.show(it)
                    }
                }
            }, {
                ToastUtils.show(it.errormsg)
            }, {
            }, true
        )
    }

}
