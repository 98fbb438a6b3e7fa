/*
 * Loads leave records twenty per page and cancels single leave entries, reporting each outcome
 * through LiveData. fetchLeaveRecords resets pageNumber to 1. fetchMoreLeaveRecords requests the
 * page after it and advances the counter only on a successful response, so a failed load-more asks
 * for the same page again. A cancel posts the cancelled bean, or null from the third callback.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.AppDataSource
import com.zensator.baselib.bean.LeaveBean
import com.zensator.common.base.BaseViewModel
import com.zensator.common.util.CommonUtils

class LeaveViewModel : BaseViewModel() {
    private val service: AppDataSource by lazy {
        AppDataSource()
    }
    val leaveRecords = MutableLiveData<List<LeaveBean>?>()
    val leaveRecordsError = MutableLiveData<List<LeaveBean>?>()
    val moreLeaveRecords = MutableLiveData<List<LeaveBean>?>()
    val moreLeaveError = MutableLiveData<LeaveBean?>()
    val cancelledLeave = MutableLiveData<LeaveBean?>()

    // Last page of leave records that was loaded successfully
    private var pageNumber = 1

    fun cancelLeave(leaveBean: LeaveBean){
        launchOnlyresult({ service.cancelLeave(leaveBean.id) }, {
                    if (it?.isSuccess() == true) {
                        cancelledLeave.postValue(leaveBean)
                    } else {
                        it?.message?.let { it1 -> CommonUtils.showToast(it1) }
                    }
             }, {cancelledLeave.postValue(null)}, {  }, true)
    }


    fun fetchLeaveRecords() {
        pageNumber = 1
        launchOnlyresult({ service.getLeaveRecords(pageNumber, 20) }, {
            leaveRecords.postValue(it?.data?.list)
        }, {leaveRecordsError.postValue(null) })
    }
    fun fetchMoreLeaveRecords(){
        launchOnlyresult({ service.getLeaveRecords(pageNumber + 1, 20) }, {
            if (it?.isSuccess() == true) {
                // For example, after a fresh load pageNumber is 1, so this call requested page 2
                // and now sets it to 2; the next call asks for page 3.
                pageNumber++
                moreLeaveRecords.postValue(it.data?.list)
            } else {
                moreLeaveError.postValue(null)
            }
        }, {moreLeaveError.postValue(null) })
    }

}
