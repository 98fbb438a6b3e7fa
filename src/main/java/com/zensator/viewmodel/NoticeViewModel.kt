/*
 * Loads notice records in pages of 20. loadNotices restarts from page 1 and loadMoreNotices
 * fetches the following page, and each path posts to its own list and error LiveData. Both share
 * pageIndex, which starts at 1, so calling loadMoreNotices first requests page 2.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.AppDataSource
import com.zensator.baselib.bean.NoticeBean
import com.zensator.common.base.BaseViewModel

class NoticeViewModel : BaseViewModel() {
    private val serviceLazy by lazy { AppDataSource() }
    val noticeRecords = MutableLiveData<List<NoticeBean>?>()
    val noticeRecordsError  = MutableLiveData<List<NoticeBean>?>()
    val moreNoticeRecords = MutableLiveData<List<NoticeBean>?>()
    val noticeLoadError  = MutableLiveData<NoticeBean?>()
    /**
     * Holds the last page reset to or advanced to. For example, after loadNotices and two
     * successful loadMoreNotices calls it holds 3.
     */
    private var pageIndex = 1
    fun loadMoreNotices() {
        // Requests the next page; the index only advances once that page loaded successfully
        launchOnlyresult(
            { serviceLazy.getNoticeRecords(pageIndex + 1, 20) },
            { res ->
                if (res?.isSuccess == true) {
                    pageIndex++
                    moreNoticeRecords.postValue(res.data?.list)
                } else {
                    // A non-success response is reported with null, the same as a thrown failure.
                    noticeLoadError.postValue(null)
                }
            }
        ) { noticeLoadError.postValue(null) }
    }

    fun loadNotices() {
        pageIndex = 1
        launchOnlyresult(
            { serviceLazy.getNoticeRecords(pageIndex, 20) },
            { res -> noticeRecords.postValue(res?.data?.list) }
        ) { noticeRecordsError.postValue(null) }
    }
}
