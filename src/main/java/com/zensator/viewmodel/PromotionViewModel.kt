/*
 * Pages through promotion records 20 at a time. loadPromotionRecords resets pageIndex to 1 and
 * publishes a fresh list, while loadMorePromotionRecords requests pageIndex + 1 and publishes that
 * page to a separate LiveData.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.RemoteDataSource
import com.zensator.baselib.bean.PromotionBean
import com.zensator.common.base.BaseViewModel

class PromotionViewModel : BaseViewModel() {
    private val serviceLazy by lazy { RemoteDataSource() }
    val promotionRecords = MutableLiveData<List<PromotionBean>?>()
    val promotionRecordsError  = MutableLiveData<List<PromotionBean>?>()
    val morePromotionRecords = MutableLiveData<List<PromotionBean>?>()
    val promotionLoadError  = MutableLiveData<PromotionBean?>()
    /**
     * Holds the page last reset to or advanced to. Calling loadMorePromotionRecords before any
     * reset requests page 2.
     */
    private var pageIndex = 1
    fun loadMorePromotionRecords() {
        // Requests the next page; the index only advances once that page loaded successfully
        launchOnlyresult(
            {serviceLazy.fetchPromotionRecords(pageIndex + 1, 20) },
            { res ->
                if (res?.isSuccess == true) {
                    pageIndex++
                    morePromotionRecords.postValue(res.data?.list)
                } else {
                    // A non-success response is reported with null, the same as a thrown failure.
                    promotionLoadError.postValue(null)
                }
            }
        ) { promotionLoadError.postValue(null) }
    }

    fun loadPromotionRecords() {
        // The reset comes before the request is built, so a later load-more continues from page 2
        // even if this load fails.
        pageIndex = 1
        launchOnlyresult(
            {serviceLazy.fetchPromotionRecords(pageIndex, 20) },
            { res -> promotionRecords.postValue(res?.data?.list) }
        ) { promotionRecordsError.postValue(null) }
    }
}
