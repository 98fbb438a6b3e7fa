/*
 * Wraps the inherited mService calls as suspend functions, each returning the service's
 * BaseResponse unchanged so callers handle status and unwrapping. Calls take one of two shapes:
 * simple ones forward their plain arguments, while others build a request object. That object is
 * serialized to JSON with GsonUtil and wrapped by the inherited getRequestBody before the call.
 * Every function suspends, so callers must invoke it from a coroutine.
 */
package com.zensator.api

import com.zensator.baselib.bean.AliPayInfo
import com.zensator.baselib.bean.DriverInfoBean
import com.zensator.baselib.bean.FileUrlRequest
import com.zensator.baselib.bean.ModifyPwdRequest
import com.zensator.baselib.bean.PageListRequest
import com.zensator.baselib.bean.PromotionResponseBean
import com.zensator.baselib.bean.StaticsBean
import com.zensator.baselib.bean.StaticsCenterRequest
import com.zensator.baselib.bean.UploadLocationRequest
import com.zensator.baselib.bean.WechatPayInfo
import com.zensator.baselib.http.basic.BaseResponse
import com.zensator.baselib.http.datasource.BaseDataSource
import com.zensator.baselib.utils.GsonUtil

class RemoteDataSource : BaseDataSource() {
    /**
     * The amount string is forwarded as given, with no JSON body; fetchWechatPayInfo below follows
     * the same shape.
     */
    suspend fun fetchAliPayInfo(money: String): BaseResponse<AliPayInfo> = mService.getAliPayInfo(money)

    suspend fun fetchDriverInfo(): BaseResponse<DriverInfoBean> = mService.getDriverInfo()

    /**
     * The page number and size travel together as one PageListRequest JSON body rather than as
     * separate parameters.
     */
    suspend fun fetchPromotionRecords(pageNum: Int, pageSize: Int): BaseResponse<PromotionResponseBean> =
        mService.getPromotionRecords(
            getRequestBody(
                GsonUtil.toJson(PageListRequest(pageNum, pageSize))
            )
        )


    /**
     * Null startTime or endTime go into the request object as null; whether they appear in the
     * JSON depends on GsonUtil's serialization settings.
     */
    suspend fun fetchStatisticsCenter(startTime: String?, endTime: String?, type: Int): BaseResponse<StaticsBean> =
        mService.getStatisticsCenter(
            getRequestBody(
                GsonUtil.toJson(StaticsCenterRequest(startTime, endTime, type))
            )
        )

    suspend fun fetchWechatPayInfo(money: String): BaseResponse<WechatPayInfo> = mService.getRechargeToken(money)


    /**
     * Returns BaseResponse<Any>, so the result carries no typed payload.
     */
    suspend fun checkConnection(): BaseResponse<Any> = mService.httpCheck()


    /**
     * The caller builds the ModifyPwdRequest, and this method only serializes and sends it.
     */
    suspend fun changePassword(request: ModifyPwdRequest): BaseResponse<Any> =
        mService.modifyPwd(getRequestBody(GsonUtil.toJson(request)))

    /**
     * Both QR code setters wrap the URL in the same FileUrlRequest shape and differ only in the
     * service endpoint called.
     */
    suspend fun submitAliPayQrcode(url: String): BaseResponse<Any> =
        mService.setAliPayQrcode(getRequestBody(GsonUtil.toJson(FileUrlRequest(url))))

    suspend fun submitWxPayQrcode(url: String): BaseResponse<Any> =
        mService.setWxPayQrcode(getRequestBody(GsonUtil.toJson(FileUrlRequest(url))))

    /**
     * The caller-built UploadLocationRequest is serialized as-is, so its field names define the
     * JSON the server receives.
     */
    suspend fun uploadDriverLocation(request: UploadLocationRequest): BaseResponse<Any> =
        mService.uploadDriverLocation(getRequestBody(GsonUtil.toJson(request)))


}
