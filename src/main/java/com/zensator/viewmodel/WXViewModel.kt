/*
 * Holds a RemoteDataSource and declares checkCode, which takes a code string and a Boolean result
 * callback.
 */
package com.zensator.viewmodel

import com.zensator.api.RemoteDataSource
import com.zensator.common.base.BaseViewModel

class WXViewModel : BaseViewModel() {
    private val repository = RemoteDataSource()

    fun checkCode(code : String, isSuccess : (Boolean) -> Unit){
    }
}
