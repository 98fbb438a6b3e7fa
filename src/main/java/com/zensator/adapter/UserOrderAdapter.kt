/*
 * Binds user orders to rows of item_user_order: order number, creation time, start and end
 * locations, fee, user name and status text. The fee goes through format2 before display, and
 * other fields are converted with toString().
 */
package com.zensator.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.travel.edriver.R
import com.zensator.baselib.bean.UserOrderBean
import com.zensator.util.format2

class UserOrderAdapter : BaseQuickAdapter<UserOrderBean, BaseViewHolder>(R.layout.item_user_order) {

    override fun convert(helper: BaseViewHolder, item: UserOrderBean) {
        helper.setText(R.id.tv_title, "订单号 " + item.orderId)
        helper.setText(R.id.tv_create_time, item.createTime.toString())
        helper.setText(R.id.tv_start_location, item.startLocation.toString())
        helper.setText(R.id.tv_end_location, item.endLocation.toString())
        helper.setText(R.id.tv_money, format2(item.actTotalFee).toString())
        helper.setText(R.id.tv_name, "用户名字：${item.userName}")
        helper.setText(R.id.tv_state, item.orderStatusStr.toString())

    }
}
