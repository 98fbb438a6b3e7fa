/*
 * Shows one order's details and fee breakdown. start puts a UserOrderBean into the intent under
 * "USER_ORDER_BEAN", and initData reads it back. initData then asks OrderDetailViewModel to load
 * the order by its orderId and observes orderDetail. Each emitted bean replaces userOrder and
 * repaints the views through bindOrder, fillOrderInfo and fillFeeDetails. The current bean is
 * written back under the same key in onSaveInstanceState.
 */
package com.zensator.page.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.util.format2
import com.zensator.viewmodel.OrderDetailViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.travel.edriver.R

class OrderDetailActivity : PermissionActivity<OrderDetailViewModel>() {

    /**
     * Holds the bean on screen: first the one passed in, then each one the view model emits. It is
     * also what onSaveInstanceState stores.
     */
    private var userOrder: UserOrderBean? = null

    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.addLeftBackImageButton().setDebouncedClickListener { finish() }
        mTopBar.setTitle("订单详情")
        if (savedInstanceState != null) {
            userOrder = intent?.getSerializableExtra("USER_ORDER_BEAN") as? UserOrderBean
        }
        // Reads the extra put by start. If it is missing or not a UserOrderBean, userOrder stays
        // null and loadOrderDetail receives a null id.
        if (userOrder == null) {
            userOrder = intent.getSerializableExtra("USER_ORDER_BEAN") as? UserOrderBean
        }
        getViewModel().loadOrderDetail(userOrder?.orderId)
        // Every emission goes through bindOrder, so a null order also replaces the bean and
        // empties the location texts.
        getViewModel().orderDetail.observe(this, ::bindOrder)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("USER_ORDER_BEAN", userOrder)
    }

    private fun bindOrder(order: UserOrderBean?) {
        userOrder = order
        fillOrderInfo()
    }

    private fun fillOrderInfo() {
        Glide.with(this).load(userOrder?.userAvatar).placeholder(R.drawable.male)
            .error(R.drawable.male).into(findViewById<QMUIRadiusImageView>(R.id.iv_avatar))
        // The Elvis fallback leaves the text empty when either the bean or the field is null.
        findViewById<TextView>(R.id.tv_start_location_info).text = userOrder?.startLocation ?: ""
        findViewById<TextView>(R.id.tv_end_location_info).text = userOrder?.endLocation ?: ""
        findViewById<TextView>(R.id.tv_drive_distance).text =
            userOrder?.orderFee?.drivingMileage.toString() + "km"
        findViewById<TextView>(R.id.tv_order_id).text = "订单编号：" + userOrder?.orderId
        findViewById<TextView>(R.id.tv_user_name).text = "客户名字：" + userOrder?.userName
        findViewById<TextView>(R.id.tv_order_type).text = "订单类型：" + userOrder?.sourceStr
        findViewById<TextView>(R.id.tv_company).text = "所属公司：" + userOrder?.orderCompanyName
        findViewById<TextView>(R.id.tv_create_time).text = "创建时间：" + userOrder?.createTime
        fillFeeDetails()
    }

    private fun fillFeeDetails() {
        // Without an orderFee the fee views keep their previous content, since every line below
        // reads from fee.
        val fee = userOrder?.orderFee ?: return
        findViewById<TextView>(R.id.tv_distance).text = "里程(" + fee.drivingMileage.format2() + "km)"
        findViewById<TextView>(R.id.tv_drive_time).text = "行驶时长(" + fee.drivingTime + "分钟)"
        findViewById<TextView>(R.id.tv_wait_time).text = "等待时长(" + fee.waitTime + "分钟)"

        findViewById<TextView>(R.id.tv_basic_fee).text = fee.startFee.format2() + "元"
        findViewById<TextView>(R.id.tv_distance_price).text = fee.drivingFee.format2() + "元"
        findViewById<TextView>(R.id.tv_drive_time_price).text = fee.drivingTimeFee.format2() + "元"
        findViewById<TextView>(R.id.tv_wait_time_price).text = fee.waitFee.format2() + "元"
        findViewById<TextView>(R.id.tv_area_price).text = fee.fenceFee.format2() + "元"
        findViewById<TextView>(R.id.tv_remote_service_price).text = fee.remoteFee.format2() + "元"
        // upMultiple is a multiplier, so it takes the 倍 suffix while the other fee lines take 元.
        findViewById<TextView>(R.id.tv_add_price_num_price).text = fee.upMultiple.format2() + "倍"
        findViewById<TextView>(R.id.tv_add_price_price).text = fee.upMultipleFee.format2() + "元"

        // The three coupon kinds are summed with null counted as zero. For example, couponFee 5,
        // firstCouponFee null and startCouponFee 2 give 7f, which is shown through format2
        // followed by 元.
        val couponTotal = (fee.couponFee ?: 0f) + (fee.firstCouponFee ?: 0f) + (fee.startCouponFee ?: 0f)
        findViewById<TextView>(R.id.tv_coupon_price).text = couponTotal.format2() + "元"
        findViewById<TextView>(R.id.tv_total_price).text = fee.actTotalFee.format2() + "元"
    }

    override fun getLayoutId() = R.layout.activity_order_detail

    companion object {
        /**
         * The extra key must match the one initData and onSaveInstanceState use. A null userOrder
         * is still put, and the activity then starts with no bean.
         */
        fun start(context: Context, userOrder: UserOrderBean?) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("USER_ORDER_BEAN", userOrder)
            context.startActivity(intent)
        }
    }
}
