/*
 * Wraps the app's remote service calls as suspend functions that return the service's BaseResponse
 * unchanged. Calls that carry a payload follow the same steps: build a request object, serialize
 * it with GsonUtil, wrap the string with getRequestBody, then pass it to getMService(). Calls
 * keyed by an id, or with no input, pass straight through. The paged lists share PageListRequest,
 * so page and pageSize reach the server as given. No method catches errors, so failures from the
 * service propagate to the caller.
 */
package com.zensator.api

import com.zensator.baselib.bean.AddOrderSoundRequest
import com.zensator.baselib.bean.AppConfigInfoBean
import com.zensator.baselib.bean.AppVersionBean
import com.zensator.baselib.bean.BillDetailResponseBean
import com.zensator.baselib.bean.CreateLeaveRequest
import com.zensator.baselib.bean.LeaveResponseBean
import com.zensator.baselib.bean.LoginRequest
import com.zensator.baselib.bean.NearDriverRequest
import com.zensator.baselib.bean.NearDriverResponseBean
import com.zensator.baselib.bean.NoticeBean
import com.zensator.baselib.bean.NoticeResponseBean
import com.zensator.baselib.bean.OnlineDriverResponseBean
import com.zensator.baselib.bean.PageListRequest
import com.zensator.baselib.bean.SameOrderDriverResponseBean
import com.zensator.baselib.bean.UploadTokenBean
import com.zensator.baselib.bean.UserInfoBean
import com.zensator.baselib.http.basic.BaseResponse
import com.zensator.baselib.http.datasource.BaseDataSource
import com.zensator.baselib.utils.AppBasicInfoUtil
import com.zensator.baselib.utils.GsonUtil
import com.zensator.config.UrlConstants

class AppDataSource : BaseDataSource() {

    /**
     * app 更新接口
     * @return 应用信息
     */
    suspend fun checkVersion(): BaseResponse<AppVersionBean> {
        return getMService().checkVersion()
    }

    /**
     * 登录
     * @param account 电话号码
     * @param password 密码
     * @return 登录后用户信息
     */
    suspend fun login(
        account: String,
        password: String
    ): BaseResponse<UserInfoBean> {
        // A null device id is sent as an empty deviceCode rather than stopping the login.
        val body = LoginRequest(
            deviceCode = AppBasicInfoUtil.getDeviceId() ?: "",
            userName = account,
            password = password
        )
        // The credentials travel in a JSON body built from LoginRequest.
        return getMService().login(getRequestBody(GsonUtil.toJson(body)))
    }

    /**
     * 退出登录
     */
    suspend fun logout(): BaseResponse<Any> {
        return getMService().logout()
    }

    /**
     * 获取上传文件权限token
     * @param content 请求文件名等
     */
    suspend fun getUploadFileToken(content: String): BaseResponse<UploadTokenBean> {
        // content is wrapped as-is without Gson serialization, so the caller supplies the complete
        // request text.
        return getMService().getUploadFileToken(getRequestBody(content))
    }

    /**
     * 位置订单音频文件
     */
    suspend fun addOrderSound(orderId: String, soundUrl: String): BaseResponse<Any> {
        // The stored sound URL is UrlConstants.primaryBaseUrl followed directly by soundUrl, with
        // no separator inserted between them.
        val body = AddOrderSoundRequest(
            orderId,
            "${UrlConstants.primaryBaseUrl}$soundUrl"
        )
        return getMService().addOrderSound(getRequestBody(GsonUtil.toJson(body)))
    }

    /*********************************************** 请假相关 ****************************************************/

    /**
     * 创建请假
     */
    suspend fun createLeave(
        leaveDate: String,
        backDate: String,
        remark: String
    ): BaseResponse<Any> {
        // Both dates are sent as the given strings; nothing here parses or validates them.
        val body = CreateLeaveRequest(
            leaveDate,
            backDate,
            remark
        )
        return getMService().createLeave(getRequestBody(GsonUtil.toJson(body)))
    }

    /**
     * A null id is forwarded to the service unchanged.
     */
    suspend fun cancelLeave(id: Int?): BaseResponse<Any> {
        return getMService().cancelLeave(id)
    }

    /**
     * 获取请假记录
     */
    suspend fun getLeaveRecords(
        page: Int,
        pageSize: Int
    ): BaseResponse<LeaveResponseBean> {
        // This is the same PageListRequest body that the bill and notice lists use; only the
        // endpoint differs.
        val body = PageListRequest(page, pageSize)
        return getMService().getLeaveRecords(getRequestBody(GsonUtil.toJson(body)))
    }

    /*********************************************** 司机相关 ****************************************************/

    /**
     * 司机信息 司机接单
     */
    suspend fun onlineDriver(): BaseResponse<OnlineDriverResponseBean> {
        return getMService().onlineDriver()
    }

    /**
     * 司机下线
     */
    suspend fun driverOffline(): BaseResponse<Any> {
        return getMService().driverOffline()
    }

    /**
     * 司机上线
     * @param body 请求数据 json Body
     */
    suspend fun driverOnline(body: NearDriverRequest): BaseResponse<Any> {
        // driverOnline and getNearDrivers take the same NearDriverRequest type and serialize it
        // the same way, but they call different endpoints.
        return getMService().driverOnline(getRequestBody(GsonUtil.toJson(body)))
    }

    /**
     * 获取附近司机
     * @param body 请求数据 json Body
     */
    suspend fun getNearDrivers(body: NearDriverRequest): BaseResponse<NearDriverResponseBean> {
        return getMService().getNearDrivers(getRequestBody(GsonUtil.toJson(body)))
    }

    /**
     * 获取同订单司机列表
     * @param orderId 订单id
     */
    suspend fun getSameOrderDrivers(orderId: String): BaseResponse<SameOrderDriverResponseBean> {
        // orderId goes to the service as a plain argument, not inside a JSON body.
        return getMService().getSameOrderDrivers(orderId)
    }

    /*********************************************** 订单相关 ****************************************************/

    /**
     * 查询订单账单
     */
    suspend fun getBillDetailRecords(
        page: Int,
        pageSize: Int
    ): BaseResponse<BillDetailResponseBean> {
        val request = PageListRequest(page, pageSize)
        return getMService().getBillDetailRecords(getRequestBody(GsonUtil.toJson(request)))
    }

    /**
     * 获取客户端配置信息
     */
    suspend fun getConfigInfo(): BaseResponse<AppConfigInfoBean> {
        // Takes no input and returns the configuration bean straight from the service.
        return getMService().getConfigInfo()
    }

    /*********************************************** 公告相关 ****************************************************/

    /**
     * 获取公告列表
     * page	int	当前页码
     * pageSize	int	一页展示的数目
     */
    suspend fun getNoticeRecords(
        page: Int,
        pageSize: Int
    ): BaseResponse<NoticeResponseBean> {
        val request = PageListRequest(page, pageSize)
        return getMService().getNoticeRecords(getRequestBody(GsonUtil.toJson(request)))
    }

    suspend fun getNotice(id: Int): BaseResponse<NoticeBean> {
        // This looks up a single notice by id, passed as a plain argument, unlike the paged list
        // above, which sends a JSON body.
        return getMService().getNoticeById(id)
    }

}
