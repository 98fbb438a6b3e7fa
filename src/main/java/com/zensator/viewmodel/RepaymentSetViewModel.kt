/*
 * Sets the Alipay or WeChat payment QR code in three steps: get an upload token for a generated
 * storage key, upload the local file under that key, then submit primaryBaseUrl plus the key to
 * the backend. When the backend accepts it, the same URL is saved into AppPrefs.configInfo and
 * posted to the matching LiveData. Each method posts loadingEvent first and posts finishEvent only
 * if the token request or the upload fails. The two methods differ only in key suffix, submit
 * call, config field and LiveData.
 */
package com.zensator.viewmodel

import androidx.lifecycle.MutableLiveData
import com.zensator.api.AppDataSource
import com.zensator.api.RemoteDataSource
import com.zensator.common.base.BaseViewModel
import com.zensator.common.util.CommonUtils
import com.zensator.common.util.DateUtils
import com.zensator.component.task.coroutine.taskLaunch
import com.zensator.config.AppPrefs
import com.zensator.config.UrlConstants
import com.zensator.location.AudioUploader

class RepaymentSetViewModel : BaseViewModel() {

    private val paymentQrcodeRepo = RemoteDataSource()

    //二维码地址回调
    val alipayQrcodeLiveData by lazy { MutableLiveData<String>() }
    /**
     * Each of these LiveData receives the full stored URL, never the bare key.
     */
    val wxQrcodeLiveData by lazy { MutableLiveData<String>() }

    /**
     * 上传支付宝二维码
     */
    fun setAliPayQrcode(fileUrl: String) {
        events.loadingEvent.postValue(null)
        taskLaunch {
            val suffix = fileUrl.split(".")
            // For "/sdcard/code.png" the key is "paycode/<yyyyMM>/<millis>_alipayqrcode.png"; the
            // month and millis come from two separate clock reads. With no dot in fileUrl the
            // whole path becomes the suffix.
            val key =
                "paycode/" + DateUtils.formatDate(
                    System.currentTimeMillis(),
                    "yyyyMM"
                ) + "/" + System.currentTimeMillis() + "_alipayqrcode." + suffix[suffix.size - 1]
            val tokenResult = runCatching { AppDataSource().getUploadFileToken(key) }.getOrNull()
            // A failed request, a null result or any code other than 200 stops here, before any
            // upload, and ends the loading indicator as a failed upload does.
            if (tokenResult?.code != 200) {
                events.finishEvent.postValue(null)
                events.toastEvent.postValue("上传失败")
                return@taskLaunch
            }
            // The token is null when the response has no data, and it is passed on as is.
            val token = tokenResult.data?.token
            AudioUploader.instance.uploadAudio(token, fileUrl, key) { uploaded ->
                if (!uploaded) {
                    events.finishEvent.postValue(null)
                    // Upload failure toasts through CommonUtils, not through toastEvent as token
                    // failure does.
                    CommonUtils.showToast("上传失败")
                    return@uploadAudio
                }
                launchOnlyresult({
                    //提交给后台
                    paymentQrcodeRepo.submitAliPayQrcode(UrlConstants.instance.primaryBaseUrl + key)
                }, success = {
                    if (it?.isSuccess() == true) {
                        //更新本地配置
                        val appPrefs = AppPrefs.instance
                        val configInfo = appPrefs.configInfo
                        configInfo.alipayQrcodeUrl = UrlConstants.instance.primaryBaseUrl + key
                        // The modified object is assigned back so the change goes through the
                        // AppPrefs setter.
                        appPrefs.configInfo = configInfo
                        alipayQrcodeLiveData.postValue(configInfo.alipayQrcodeUrl)
                    } else {
                        CommonUtils.showToast("上传失败")
                    }
                })
            }
        }
    }


    /**
     * 上传微信支付二维码
     */
    fun setWxPayQrcode(fileUrl: String) {
        events.loadingEvent.postValue(null)
        taskLaunch {
            val suffix = fileUrl.split(".")
            val key =
                "paycode/" + DateUtils.formatDate(
                    System.currentTimeMillis(),
                    "yyyyMM"
                ) + "/" + System.currentTimeMillis() + "_wxpayqrcode." + suffix[suffix.size - 1]
            // Same rule as the Alipay path: no token with code 200 means no upload.
            val tokenResult = runCatching { AppDataSource().getUploadFileToken(key) }.getOrNull()
            if (tokenResult?.code != 200) {
                events.finishEvent.postValue(null)
                events.toastEvent.postValue("上传失败")
                return@taskLaunch
            }
            val token = tokenResult.data?.token
            AudioUploader.instance.uploadAudio(token, fileUrl, key) { uploaded ->
                if (!uploaded) {
                    events.finishEvent.postValue(null)
                    CommonUtils.showToast("上传失败")
                    return@uploadAudio
                }
                launchOnlyresult({

                    //提交给后台
                    paymentQrcodeRepo.submitWxPayQrcode(UrlConstants.instance.primaryBaseUrl + key)
                }, success = {
                    if (it?.isSuccess() == true) {
                        //更新本地配置
                        val appPrefs = AppPrefs.instance
                        val configInfo = appPrefs.configInfo
                        // Only the WeChat field changes; alipayQrcodeUrl keeps the value just
                        // read.
                        configInfo.wechatQrcodeUrl = UrlConstants.instance.primaryBaseUrl + key
                        appPrefs.configInfo = configInfo
                        wxQrcodeLiveData.postValue(configInfo.wechatQrcodeUrl)
                    } else {
                        CommonUtils.showToast("上传失败")
                    }
                })
            }
        }
    }
}
