/*
 * Builds and submits an order request and reads the device call log, exposing each result through
 * LiveData. Callers fill the shared createOrderRequest fields and then call createOrder.
 * createOrder stamps the booking time, sends the request through OrderDataSource, and on success
 * saves the returned driver work status in AppPrefs before posting the order. fetchPhoneRecord
 * queries up to 100 recent calls, newest first, and posts them as a list of CallRecord. Both
 * methods run their work through launchOnlyresult from BaseViewModel.
 */
package com.zensator.viewmodel

import android.content.Context
import android.os.Build
import android.provider.CallLog
import androidx.lifecycle.MutableLiveData
import com.zensator.api.OrderDataSource
import com.zensator.baselib.bean.CreateOrderRequest
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.bean.CallRecord
import com.zensator.common.base.BaseViewModel
import com.zensator.common.util.CommonUtils
import com.zensator.common.util.DateUtils
import com.zensator.config.AppPrefs

class PublishOrderViewModel:BaseViewModel() {

    private val repository = OrderDataSource()

    /**
     * Callers fill this in before calling createOrder. The same instance serves every call, so
     * fields set earlier stay in place.
     */
    val createOrderRequest: CreateOrderRequest by lazy { CreateOrderRequest() }

    val orderLiveData: MutableLiveData<UserOrderBean> by lazy { MutableLiveData<UserOrderBean>() }

    fun createOrder()
    {
        // The booking time is overwritten on every call, so any value a caller set here is
        // replaced.
        createOrderRequest.bookTime = DateUtils.getCurrentDateTime()
        launchOnlyresult(
            {repository.createOrder(createOrderRequest)},
            { result ->
                if (result?.isSuccess == true){
                    // Only a non-null status is stored; a null leaves the saved status unchanged.
                    result.data?.driverWorkStatus?.let {
                        AppPrefs.instance.setDriverWorkStatus(it)
                    }
                    orderLiveData.postValue(result.data)
                }else{
                    // On failure nothing is posted to orderLiveData, and a toast appears only if
                    // the result carries a message.
                    result?.message?.let { CommonUtils.showToast(it) }
                }
            },
            {},
            {},
            true)
    }

    val callRecordsLiveData: MutableLiveData<List<CallRecord>> by lazy { MutableLiveData<List<CallRecord>>() }

    fun fetchPhoneRecord(context: Context){
        launchOnlyresult(
            {
                val list = mutableListOf<CallRecord>()
                val uri = CallLog.Calls.CONTENT_URI
                val projection = arrayOf(CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER)

                try {
                    // The first attempt puts LIMIT inside the sort clause. If the provider throws,
                    // the catch below falls through to the second query. A null cursor returns the
                    // empty list with no retry.
                    context.contentResolver.query(uri, projection, null,
                        null, "date DESC LIMIT 100")?.use {
                        while (it.moveToNext()) {
                            var value: String?
                            try {
                                value =
                                    it.getString(it.getColumnIndex(CallLog.Calls.CACHED_NAME))
                            } catch (e: Exception) {
                                value = null
                            }
                            val nameID =
                                it.getString(it.getColumnIndex(CallLog.Calls.NUMBER))

                            list.add(CallRecord(name = value?:"未知",phone = nameID))
                        }
                        it.close()
                    } ?: return@launchOnlyresult list
                    return@launchOnlyresult list
                } catch (e: Exception) {
                    // LIMIT in the sort order failed; retry with the limit passed as query parameters
                }

                // The second attempt passes the limit as URI query parameters. On O and later, an
                // offset argument of 0 is added as well.
                val contentUri =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("limit", "100")
                            .appendQueryParameter("android:query-arg-offset", "0")
                            .appendQueryParameter("limit", "100").build()
                    else
                        CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("limit", "100")
                            .appendQueryParameter("limit", "100").build()
                context.contentResolver.query(
                    contentUri,
                    projection,
                    null,
                    null,
                    "date DESC"
                )?.let {
                    while (it.moveToNext()) {
                        var value: String?
                        try {
                            value =
                                it.getString(it.getColumnIndex(CallLog.Calls.CACHED_NAME))
                        } catch (e: Exception) {
                            value = null
                        }
                        val nameID =
                            it.getString(it.getColumnIndex(CallLog.Calls.NUMBER))

                        list.add(CallRecord(name = value?:"未知",phone = nameID))
                    }
                    it.close()
                }
                // If this query also returns null, an empty list is posted.
                list
            }
        ) { callRecords -> callRecordsLiveData.postValue(callRecords) }
    }
}
