/*
 * Retrofit interface for the main backend, created through RetrofitManager.getService in
 * BaseDataSource and exposed there as mService. Every endpoint except simpleRequest is a suspend
 * POST that returns a BaseResponse around a typed payload, or around Any where no narrower type is
 * declared. Inputs take one of three forms: a prebuilt JSON RequestBody such as the one
 * BaseDataSource.getRequestBody makes, a value written into a {placeholder} path segment, or
 * nothing at all. Failures surface as thrown exceptions, which ExceptionHandle.handleException can
 * turn into a ResponseThrowable.
 */
package com.zensator.baselib.http.service

import com.zensator.baselib.bean.AliPayInfo
import com.zensator.baselib.bean.AppConfigInfoBean
import com.zensator.baselib.bean.AppVersionBean
import com.zensator.baselib.bean.BillDetailResponseBean
import com.zensator.baselib.bean.DriverInfoBean
import com.zensator.baselib.bean.LeaveResponseBean
import com.zensator.baselib.bean.NearDriverResponseBean
import com.zensator.baselib.bean.NoticeBean
import com.zensator.baselib.bean.NoticeResponseBean
import com.zensator.baselib.bean.OnlineDriverResponseBean
import com.zensator.baselib.bean.PromotionResponseBean
import com.zensator.baselib.bean.SameOrderDriverResponseBean
import com.zensator.baselib.bean.SettlementBean
import com.zensator.baselib.bean.StaticsBean
import com.zensator.baselib.bean.UploadTokenBean
import com.zensator.baselib.bean.UserInfoBean
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.baselib.bean.UserOrderResponseBean
import com.zensator.baselib.bean.WechatPayInfo
import com.zensator.baselib.http.basic.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths starting with '/' resolve from the host root of the base URL and drop any path it carries.
 * simpleRequest's path has no leading slash, so it alone resolves relative to the base URL, and a
 * null uid leaves its query parameter out.
 */
interface ApiService {
    /**
     * 简单请求
     */
    @GET("xxxxxxxxxxxxxx")
    suspend fun simpleRequest(@Query("uid") uid: String?)


    // 版本信息
    @POST("/api/version/getLastVersionForAndroid")
    suspend fun checkVersion(): BaseResponse<AppVersionBean>

    // 登录接口
    @POST("/api/driver/login/login")
    suspend fun login(@Body body: RequestBody): BaseResponse<UserInfoBean>

    /**司机端信息 */
    @POST("/api/driver/index/driverInfo")
    suspend fun getDriverInfo(): BaseResponse<DriverInfoBean>

    /**
     * Takes a JSON body and declares its payload as Any, so callers get no typed data back. The
     * same holds for every other BaseResponse<Any> endpoint here.
     */
    @POST("/api/driver/index/modifyPwd")
    suspend fun modifyPwd(@Body body: RequestBody): BaseResponse<Any>

    @POST("/api/driver/bills/getList")
    suspend fun getBillDetailRecords(@Body body: RequestBody): BaseResponse<BillDetailResponseBean>

    /**请假相关*/
    @POST("/api/driver/leave/getList")
    suspend fun getLeaveRecords(@Body body: RequestBody): BaseResponse<LeaveResponseBean>

    @POST("/api/driver/promotion/getList")
    suspend fun getPromotionRecords(@Body body: RequestBody): BaseResponse<PromotionResponseBean>

    @POST("/api/notice/getList")
    suspend fun getNoticeRecords(@Body body: RequestBody): BaseResponse<NoticeResponseBean>

    /**
     * The Int id is converted to text and substituted for {id}, and Retrofit URL-encodes path
     * values.
     */
    @POST("/api/notice/getNoticeById/{id}")
    suspend fun getNoticeById(@Path("id") id: Int): BaseResponse<NoticeBean>

    @POST("/api/driver/leave/save")
    suspend fun createLeave(@Body body: RequestBody): BaseResponse<Any>

    @POST("/api/driver/leave/revocation/{id}")
    suspend fun cancelLeave(@Path("id") id: Int?): BaseResponse<Any>

    /**订单状态更新*/
    @POST("/api/driver/order/changeOrderStatus")
    suspend fun changeOrderStatus(@Body body: RequestBody): BaseResponse<Any>

    /**
     * Returns UserOrderBean, the same payload type as additionalOrder, getOngoingList,
     * acceptHallOrder, getOrderDetail and getOrderByOrderId.
     */
    @POST("/api/driver/order/addOrder")
    suspend fun createOrder(@Body body: RequestBody): BaseResponse<UserOrderBean>

    @POST("/api/driver/order/cancelOrder")
    suspend fun cancelOrder(@Body body: RequestBody): BaseResponse<Any>

    /**
     * orderId is a String substituted into the path rather than sent in a body, and every other
     * orderId endpoint here works the same way.
     */
    @POST("/api/driver/order/additionalOrder/{orderId}")
    suspend fun additionalOrder(@Path("orderId") orderId: String): BaseResponse<UserOrderBean>

    @POST("/api/driver/order/sameOrderDrivers/{groupId}")
    suspend fun getSameOrderDrivers(@Path("groupId") groupId: String): BaseResponse<SameOrderDriverResponseBean>

    @POST("/api/driver/order/transferOrder/{orderId}")
    suspend fun transferOrder(@Path("orderId") orderId: String): BaseResponse<Any>

    /**
     * Sends an empty POST, so the request itself carries no order identifier.
     */
    @POST("/api/driver/order/getCurrentOrder")
    suspend fun getOngoingList(): BaseResponse<UserOrderBean>

    /**
     * Its payload type, UserOrderResponseBean, is shared with getUserUnPayOrderRecords and
     * getUserOrderRecords.
     */
    @POST("/api/driver/order/orderInHall")
    suspend fun getHallOrders(@Body body: RequestBody): BaseResponse<UserOrderResponseBean>

    @POST("/api/driver/order/callUser/{orderId}")
    suspend fun callUser(@Path("orderId") orderId: String): BaseResponse<Any>

    @POST("/api/driver/order/acceptOrderInHall/{orderId}")
    suspend fun acceptHallOrder(@Path("orderId") orderId: String): BaseResponse<UserOrderBean>

    @POST("/api/driver/order/refuseOrder/{orderId}")
    suspend fun rejectOrder(@Path("orderId") orderId: String): BaseResponse<Any>

    @POST("/api/driver/order/getOrderDetail/{orderId}")
    suspend fun getOrderDetail(@Path("orderId") orderId: String): BaseResponse<UserOrderBean>

    @POST("/api/driver/order/driverAchieveStart")
    suspend fun driverAchieveStart(@Body body: RequestBody): BaseResponse<Any>

    /**
     * Returns SettlementBean, as do driverArriveEnd and useCoupon, so those three calls hand back
     * the same structure.
     */
    @POST("/api/driver/order/calCurrentOderFee/{orderId}")
    suspend fun calCurrentOderFee(@Path("orderId") orderId: String): BaseResponse<SettlementBean>

    @POST("/api/driver/order/driverGotoStart")
    suspend fun driverGotoStart(@Body body: RequestBody): BaseResponse<Any>

    @POST("/api/driver/order/driverReceived/{orderId}")
    suspend fun driverReceived(@Path("orderId") orderId: String): BaseResponse<Any>

    /**
     * The only endpoint here whose payload is typed Int.
     */
    @POST("/api/driver/order/driverGotoEnd")
    suspend fun driverGotoEnd(@Body body: RequestBody): BaseResponse<Int>

    @POST("/api/driver/order/driverWaitInMidway")
    suspend fun driverWaitInMidway(@Body body: RequestBody): BaseResponse<Any>

    @POST("/api/driver/order/driverArriveEnd")
    suspend fun driverArriveEnd(@Body body: RequestBody): BaseResponse<SettlementBean>

    @POST("/api/driver/order/driverFinished")
    suspend fun driverFinished(@Body body: RequestBody): BaseResponse<Any>

    @POST("/api/driver/order/uploadEndLocation")
    suspend fun uploadEndLocation(@Body body: RequestBody): BaseResponse<Any>

    @POST("/api/driver/order/coupon")
    suspend fun useCoupon(@Body body: RequestBody): BaseResponse<SettlementBean>

    @POST("/api/driver/order/getUnPayList")
    suspend fun getUserUnPayOrderRecords(@Body body: RequestBody): BaseResponse<UserOrderResponseBean>

    @POST("/api/driver/order/getList")
    suspend fun getUserOrderRecords(@Body body: RequestBody): BaseResponse<UserOrderResponseBean>

    @POST("/api/driver/order/getInfo/{orderId}")
    suspend fun getOrderByOrderId(@Path("orderId") orderId: String): BaseResponse<UserOrderBean>

    @POST("/api/driver/order/addOrderSound")
    suspend fun addOrderSound(@Body body: RequestBody): BaseResponse<Any>

    @POST("/api/file/getUploadToken")
    suspend fun getUploadFileToken(@Body body: RequestBody): BaseResponse<UploadTokenBean>

    /**
     * Sends a JSON body to this backend. By contrast, AmapApiService.uploadPoints posts form
     * fields to the track service.
     */
    @POST("/api/driver/order/uploadTridPoints")
    suspend fun uploadTridPoints(@Body body: RequestBody): BaseResponse<Any>

    @POST("/api/driver/index/connectTest")
    suspend fun httpCheck(): BaseResponse<Any>

    @POST("/api/driver/index/statisticsCenter")
    suspend fun getStatisticsCenter(@Body body: RequestBody): BaseResponse<StaticsBean>

    @POST("/api/driver/index/onlineDriver")
    suspend fun onlineDriver(): BaseResponse<OnlineDriverResponseBean>

    @POST("/api/driver/index/nearDrivers")
    suspend fun getNearDrivers(@Body body: RequestBody): BaseResponse<NearDriverResponseBean>

    @POST("/api/driver/index/uploadDriverLocation")
    suspend fun uploadDriverLocation(@Body body: RequestBody): BaseResponse<Any>

    @POST("/api/driver/index/driverOnline")
    suspend fun driverOnline(@Body body: RequestBody): BaseResponse<Any>

    /**
     * The Kotlin name driverOffline maps to the driverRest route.
     */
    @POST("/api/driver/index/driverRest")
    suspend fun driverOffline(): BaseResponse<Any>

    @POST("/api/driver/login/logout")
    suspend fun logout(): BaseResponse<Any>

    /**
     * money travels as path text, so the caller's formatting reaches the server unchanged apart
     * from URL encoding. getAliPayInfo takes its money value the same way.
     */
    @POST("/api/driver/index/getRechargeToken/{money}")
    suspend fun getRechargeToken(@Path("money") money: String): BaseResponse<WechatPayInfo>

    @POST("/api/driver/bills/alipayRecharge/{money}")
    suspend fun getAliPayInfo(@Path("money") money: String): BaseResponse<AliPayInfo>

    @POST("/api/driver/index/setWxPayQrcode")
    suspend fun setWxPayQrcode(@Body body: RequestBody): BaseResponse<Any>

    @POST("/api/driver/index/setAliPayQrcode")
    suspend fun setAliPayQrcode(@Body body: RequestBody): BaseResponse<Any>

    /**
     * Sends an empty POST, as do checkVersion, getDriverInfo, getOngoingList, httpCheck,
     * onlineDriver, driverOffline and logout.
     */
    @POST("/api/driver/index/getConfig")
    suspend fun getConfigInfo(): BaseResponse<AppConfigInfoBean>
}
