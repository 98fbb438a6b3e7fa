package com.zensator.api

import com.zensator.baselib.bean.CouponUseRequest
import com.zensator.baselib.bean.CreateOrderRequest
import com.zensator.baselib.bean.OrderIdRequest
import com.zensator.baselib.bean.OrderStatusChangeRequest
import com.zensator.baselib.bean.PageListRequest
import com.zensator.baselib.bean.RejectOrderRequest
import com.zensator.baselib.bean.SettlementBean
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.baselib.bean.UserOrderResponseBean
import com.zensator.baselib.http.basic.BaseResponse
import com.zensator.baselib.http.datasource.BaseDataSource
import com.zensator.baselib.utils.GsonUtil

/**
 * Each call makes one service request with no retry or local state; the BaseResponse is returned
 * unexamined, so callers check its result.
 */
class OrderDataSource : BaseDataSource() {

    /*********************************************** 订单相关 ****************************************************/

    /**
     * 获取大厅订单列表
     * @param orderRequest 请求数据 json Body
     */
    suspend fun getHallOrders(orderRequest: OrderIdRequest): BaseResponse<UserOrderResponseBean> {
        // Hall orders are queried with an OrderIdRequest body, the same type used to upload the
        // end location.
        return getMService().getHallOrders(getRequestBody(GsonUtil.toJson(orderRequest)))
    }

    /**
     * 获取当前进行中订单
     */
    suspend fun getOngoingList(): BaseResponse<UserOrderBean> {
        return getMService().getOngoingList()
    }

    /**
     * 创建订单
     * @param request 请求数据 json Body
     */
    suspend fun createOrder(request: CreateOrderRequest): BaseResponse<UserOrderBean> {
        return getMService().createOrder(getRequestBody(GsonUtil.toJson(request)))
    }

    /**
     * 查询订单 详情/客户端/后台
     * @param orderId 订单号
     */
    suspend fun fetchOrderDetail(orderId: String): BaseResponse<UserOrderBean> {
        return getMService().getOrderDetail(orderId)
    }

    /**
     * 查询请求状态 未付款
     * @param page 当前页码
     * @param pageSize 一页展示的数目
     */
    suspend fun fetchUnPayUserOrders(page: Int, pageSize: Int): BaseResponse<UserOrderResponseBean> {
        // Same page/pageSize body as getUserOrderRecords; only the endpoint differs.
        val requestData = PageListRequest(page, pageSize)
        return getMService().getUserUnPayOrderRecords(getRequestBody(GsonUtil.toJson(requestData)))
    }

    /**
     * 查询历史订单信息
     * @param page 当前页码
     * @param pageSize 一页展示的数目
     */
    suspend fun fetchUserOrders(
        page: Int,
        pageSize: Int
    ): BaseResponse<UserOrderResponseBean> {
        val requestData = PageListRequest(page, pageSize)
        return getMService().getUserOrderRecords(getRequestBody(GsonUtil.toJson(requestData)))
    }

    /**
     * 通过订单编号查询订单
     * @param orderId	订单号
     */
    suspend fun fetchOrder(
        orderId: String
    ): BaseResponse<UserOrderBean> {
        // orderId is passed directly as the order number, not wrapped in a JSON body.
        return getMService().getOrderByOrderId(orderId)
    }

    /*********************************************** 订单状态切换 ****************************************************/

    /**
     * 接单
     * @param orderId	订单号
     */
    suspend fun acceptHallOrder(orderId: String): BaseResponse<UserOrderBean> {
        // Returns the accepted order as a UserOrderBean rather than an empty response.
        return getMService().acceptHallOrder(orderId)
    }

    /**
     * 拒绝/取消接单
     * @param request 请求数据 json Body
     */
    suspend fun cancelOrder(request: RejectOrderRequest): BaseResponse<Any> {
        // Posts a RejectOrderRequest body, unlike rejectOrder, which sends only the order id.
        return getMService().cancelOrder(getRequestBody(GsonUtil.toJson(request)))
    }

    /**
     * 司机已接单
     * @param orderId	订单号
     */
    suspend fun driverReceived(orderId: String): BaseResponse<Any> {
        return getMService().driverReceived(orderId)
    }

    /**
     * 司机更改订单状态
     * @param request 请求数据 json Body
     */
    suspend fun changeOrderStatus(request: OrderStatusChangeRequest): BaseResponse<Any> {
        // The step calls below take the same OrderStatusChangeRequest; which transition is
        // reported depends on the endpoint called.
        return getMService().changeOrderStatus(getRequestBody(GsonUtil.toJson(request)))
    }

    /**
     * 获取当前订单费用
     * @param orderId	订单号
     */
    suspend fun calCurrentOderFee(orderId: String): BaseResponse<SettlementBean> {
        return getMService().calCurrentOderFee(orderId)
    }

    /**
     * 司机上报导航到达开始位置
     * @param request 请求数据 json Body
     */
    suspend fun driverAchieveStart(request: OrderStatusChangeRequest): BaseResponse<Any> {
        return getMService().driverAchieveStart(getRequestBody(GsonUtil.toJson(request)))
    }

    /**
     * 司机到达终点
     * @param request 请求数据 json Body
     */
    suspend fun driverArriveEnd(request: OrderStatusChangeRequest): BaseResponse<SettlementBean> {
        // Returns a SettlementBean, the same type as calCurrentOderFee and useCoupon.
        return getMService().driverArriveEnd(getRequestBody(GsonUtil.toJson(request)))
    }

    /**
     * 司机完单
     * @param request 请求数据 json Body
     */
    suspend fun driverFinished(request: OrderStatusChangeRequest): BaseResponse<Any> {
        return getMService().driverFinished(getRequestBody(GsonUtil.toJson(request)))
    }

    /**
     * 司机前往开始位置
     * @param request 请求数据 json Body
     */
    suspend fun driverGotoStart(request: OrderStatusChangeRequest): BaseResponse<Any> {
        return getMService().driverGotoStart(getRequestBody(GsonUtil.toJson(request)))
    }

    /**
     * 司机上报导航到达结束位置
     * @param request 请求数据 json Body
     */
    suspend fun driverGotoEnd(request: OrderStatusChangeRequest): BaseResponse<Int> {
        // Unlike the other status calls, this one returns an Int payload.
        return getMService().driverGotoEnd(getRequestBody(GsonUtil.toJson(request)))
    }

    /**
     * 司机等待中途客户上车
     * @param request 请求数据 json Body
     */
    suspend fun driverWaitInMidway(request: OrderStatusChangeRequest): BaseResponse<Any> {
        return getMService().driverWaitInMidway(getRequestBody(GsonUtil.toJson(request)))
    }

    /**
     * 上传结束位置经纬度
     * @param request 请求数据 json Body
     */
    suspend fun uploadEndLocation(request: OrderIdRequest): BaseResponse<Any> {
        return getMService().uploadEndLocation(getRequestBody(GsonUtil.toJson(request)))
    }

    /**
     * 使用优惠券
     * @param request 请求数据 json Body
     */
    suspend fun useCoupon(request: CouponUseRequest): BaseResponse<SettlementBean> {
        // Returns a SettlementBean, the same type as calCurrentOderFee.
        return getMService().useCoupon(getRequestBody(GsonUtil.toJson(request)))
    }


    /*********************************************** 其他 ****************************************************/

    /**
     * 订单转单
     * @param orderId 订单ID
     */
    suspend fun transferOrder(orderId: String): BaseResponse<Any> {
        return getMService().transferOrder(orderId)
    }

    /**
     * 订单加单
     * @param orderId 订单ID
     */
    suspend fun additionalOrder(orderId: String): BaseResponse<UserOrderBean> {
        // Returns the resulting order as a UserOrderBean rather than an empty response.
        return getMService().additionalOrder(orderId)
    }

    /**
     * 联系用户
     * @param orderId 订单ID
     */
    suspend fun callUser(orderId: String): BaseResponse<Any> {
        return getMService().callUser(orderId)
    }

    /**
     * 拒绝接单
     * @param orderId 订单ID
     */
    suspend fun rejectOrder(orderId: String): BaseResponse<Any> {
        // Sends only the order id, unlike cancelOrder, which posts a RejectOrderRequest body.
        return getMService().rejectOrder(orderId)
    }
}
