/*
 * Signs a user in by phone and password, encrypting the password before the request and storing
 * and posting the returned user data; the third callback shows the error text and posts null.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.AppDataSource
import com.zensator.baselib.bean.UserInfoBean
import com.zensator.common.base.BaseViewModel
import com.zensator.common.util.CommonUtils
import com.zensator.config.AppPrefs
import com.zensator.util.AESUtil

class LoginViewModel : BaseViewModel() {
    private val service: AppDataSource by lazy {
        AppDataSource()
    }
    val userInfo = MutableLiveData<UserInfoBean?>()

    fun login(userPhone: String, password: String) {
        launchOnlyresult({
            // The password is sent AES-encrypted
            service.login(userPhone, AESUtil.Encrypt(password, "AES_KEY_PLACEHOLDER"))
        }, {
            // This runs before the success check, so an unsuccessful response still overwrites the
            // stored user info with its data, which may be null.
            AppPrefs.instance.setUserInfo(it?.data)
            userInfo.postValue(it?.data)
            if (it?.isSuccess() != true) {
                it?.message?.let { it1 -> CommonUtils.showToast(it1) }
            }
        }, {CommonUtils.showToast(it.errormsg)
            userInfo.postValue(null)}, {}, true)

    }


}
