/*
 * Runs two repository calls through launchOnlyresult and reports results through LiveData:
 * checkVersion posts version data or a message, and logout clears the stored user info and posts a
 * status code.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.AppDataSource
import com.zensator.baselib.bean.AppVersionBean
import com.zensator.common.base.BaseViewModel
import com.zensator.config.AppPrefs

class SettingViewModel : BaseViewModel() {

    val versionLiveData = MutableLiveData<AppVersionBean>()

    val messageLiveData = MutableLiveData<Any>()

    private val repository by lazy { AppDataSource() }
    val logoutStatus = MutableLiveData<Int>()

    fun checkVersion() {
        launchOnlyresult({
            repository.checkVersion()
        }, {
            // A null response counts as failure, so the else branch may post a null message.
            if (it != null && it.isSuccess()){
                versionLiveData.postValue(it.data)
            }else{
                messageLiveData.postValue(it?.message)
            }
        }, {
            messageLiveData.postValue(it.message)
        }, {

        }, true)
    }
    fun logout() {
        launchOnlyresult({
            repository.logout()
        }, {
            if (it != null && it.isSuccess()){
                //更新用户信息
                AppPrefs.instance.setUserInfo(null)
                // logoutStatus uses 1 for success and -1 for a failed response or thrown error, so
                // observers compare against those two values.
                logoutStatus.postValue(1)
            }else{
                logoutStatus.postValue(-1)
            }
        }, {
            logoutStatus.postValue(-1)
        }, {

        }, true)
    }
}
