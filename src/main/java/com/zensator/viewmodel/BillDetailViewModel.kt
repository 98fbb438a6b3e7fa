/*
 * Loads bill-detail records in pages of 20 from AppDataSource and publishes them through LiveData.
 * loadBillDetails resets page to 1 and posts the first page. loadMoreBillDetails posts only the
 * next page's items, and page holds the last page loaded successfully.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData

import com.zensator.api.AppDataSource
import com.zensator.baselib.bean.BillDetailBean
import com.zensator.common.base.BaseViewModel

class BillDetailViewModel : BaseViewModel() {
    private val repository by lazy { AppDataSource() }
    private var page = 1

    val billDetailsLiveData = MutableLiveData<List<BillDetailBean?>?>()
    val billDetailsErrorLiveData = MutableLiveData<List<BillDetailBean?>?>()
    val moreBillDetailsLiveData = MutableLiveData<List<BillDetailBean?>?>()
    val moreBillDetailsErrorLiveData = MutableLiveData<BillDetailBean?>()

    fun loadBillDetails() {
        page = 1
        launchOnlyresult({
            repository.getBillDetailRecords(page, 20)
        }, {
            // A successful result goes to billDetailsLiveData, while an error posts null to
            // billDetailsErrorLiveData.
            billDetailsLiveData.postValue(it?.data?.list)
        }, {
            billDetailsErrorLiveData.postValue(null)
        })
    }

    fun loadMoreBillDetails() {
        launchOnlyresult({
            // Asks for page + 1 without changing page. For example, after the first load page is
            // 1, so this requests page 2 and page becomes 2 only on success.
            repository.getBillDetailRecords(page + 1, 20)
        }, {
            if(it?.isSuccess == true) {
                page++
                moreBillDetailsLiveData.postValue(it.data?.list)
            } else {
                moreBillDetailsErrorLiveData.postValue(null)
            }
        }, {
            moreBillDetailsErrorLiveData.postValue(null)
        })
    }
}
