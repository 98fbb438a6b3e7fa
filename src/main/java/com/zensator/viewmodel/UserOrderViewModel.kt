/*
 * Keeps a paged list of user orders. refreshOrders reloads page one, and loadMoreOrders fetches
 * the page after currentPage. Each call posts its list, or null, to its own LiveData. Both calls
 * share currentPage, so a refresh resets the point where later loads continue.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.OrderDataSource
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.common.base.BaseViewModel

class UserOrderViewModel : BaseViewModel() {
    private val repository by lazy { OrderDataSource() }
    val refreshResult = MutableLiveData<List<UserOrderBean>>()
    val refreshError = MutableLiveData<List<UserOrderBean>>()
    val loadMoreResult = MutableLiveData<List<UserOrderBean>>()
    val loadMoreError = MutableLiveData<UserOrderBean>()

    //当前页
     private var currentPage: Int = 1

    fun loadMoreOrders(type: Int) {
        launchOnlyresult(
            {
                // Type 0 selects fetchUserOrders and any other value selects fetchUnPayUserOrders.
                // Both request pages of 20.
                if (type == 0){
                    // Asks for the page after currentPage without changing the counter yet, so a
                    // failed request leaves it where it was. Example: after a refresh currentPage
                    // is 1, so this asks for page 2.
                    repository.fetchUserOrders(currentPage + 1, 20)
                } else {
                    repository.fetchUnPayUserOrders(currentPage + 1, 20)
                }
            },
            { response ->
                if (response?.isSuccess() == true) {
                    // The counter only moves once a page has arrived, so after page 2 succeeds the
                    // next call asks for page 3.
                    currentPage++
                    loadMoreResult.postValue(response.data?.list)
                } else {
                   loadMoreError.postValue(null)
                }
            },
            {
               loadMoreError.postValue(null)
            }
        )
    }

    fun refreshOrders(type: Int) {
        // Reset before the request, so this fetch and any later loadMoreOrders calls both count
        // from page one.
        currentPage = 1
        // The result handler posts response?.data?.list as it stands, which is null when the
        // response or its data is null.
        launchOnlyresult(
            {
                if (type == 0){
                    repository.fetchUserOrders(currentPage, 20)
                } else {
                    repository.fetchUnPayUserOrders(currentPage, 20)
                }
            },
            { response ->
                refreshResult.postValue(response?.data?.list)
            },
            {
                refreshError.postValue(null)
            }
        )
    }
}
