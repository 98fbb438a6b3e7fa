/*
 * Encrypts the new and original passwords with AESUtil and sends them through
 * RemoteDataSource.changePassword. On success it posts 1 to resultLiveData; otherwise it shows the
 * server message as a toast.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.RemoteDataSource
import com.zensator.baselib.bean.ModifyPwdRequest
import com.zensator.common.base.BaseViewModel
import com.zensator.common.util.CommonUtils
import com.zensator.util.AESUtil

class PwdSetViewModel:BaseViewModel() {

    private val repository: RemoteDataSource by lazy { RemoteDataSource() }

   /**
    * Receives only the value 1, and only after a successful change.
    */
   val resultLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }


    fun modifyPwd(newPwd:String,originPwd:String){
        launchOnlyresult(
            {
                // Argument order matters here: the encrypted new password comes first, then the
                // original.
                val request = ModifyPwdRequest(
                    AESUtil.Encrypt(newPwd, "AES_KEY_PLACEHOLDER"),
                    AESUtil.Encrypt(originPwd, "AES_KEY_PLACEHOLDER")
                )
                repository.changePassword(request)
            },
            { result ->
                if (result?.isSuccess == true){
                    resultLiveData.postValue(1)
                }else{
                    result?.message?.let { CommonUtils.showToast(it) }
                }
            },
            {},
            {},
            true)
    }
}
