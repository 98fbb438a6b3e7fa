/*
 * Binds pool orders to rows of item_order_pool with creation time, start location and distance. An
 * orderDistance of 3.2 reads as "3.2km" after the prefix, and grab taps reach the child-click
 * listener.
 */
package com.zensator.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.travel.edriver.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensator.baselib.bean.UserOrderBean

class OrderPoolAdapter : BaseQuickAdapter<UserOrderBean, BaseViewHolder>(R.layout.item_order_pool) {
    init {
        // Registers the grab button so its clicks reach the adapter's child-click listener.
        addChildClickViewIds(R.id.btn_grab)
    }

    override fun convert(helper: BaseViewHolder, item: UserOrderBean) {
        helper.setText(R.id.tv_date, item.createTime)
        helper.setText(R.id.tv_from, item.startLocation)
        helper.setText(R.id.tv_distance, "距您：${item.orderDistance}km")

    }
}
