/*
 * Binds orders to rows of item_same_order_driver: order number, status text, creation time, driver
 * name and driver level. The driver name, level and call button appear together only when
 * driverName is non-empty.
 */
package com.zensator.adapter

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensator.baselib.bean.SameOrderDriverData
import com.travel.edriver.R
import ext.hide
import ext.show

class SameOrderAdapter : BaseQuickAdapter<SameOrderDriverData, BaseViewHolder>(R.layout.item_same_order_driver) {
    init {
        // Registers the call button so its taps reach the adapter's child-click listener with the
        // row position.
        addChildClickViewIds(R.id.btn_call_driver)
    }
    override fun convert(helper: BaseViewHolder, item: SameOrderDriverData) {
        helper.setText(R.id.tv_order_number, "订单号： " + item.orderId)
        helper.setText(R.id.tv_state, item.getOrderStatusStr().toString())
        helper.setText(R.id.tv_create_time, item.createTime.toString())
        // TextUtils.isEmpty treats null and "" alike, so either case hides all three driver views
        // together.
        if (TextUtils.isEmpty(item.driverName)) {
            helper.getView<View>(R.id.tv_driver_name).hide()
            helper.getView<View>(R.id.btn_call_driver).hide()
            helper.getView<View>(R.id.tv_driver_level).hide()
        } else {
            helper.getView<View>(R.id.tv_driver_name).show()
            helper.getView<View>(R.id.btn_call_driver).show()
            helper.getView<View>(R.id.tv_driver_level).show()
        }
        // Texts are set on every bind regardless of visibility, so a recycled row never shows a
        // previous driver's name or level.
        helper.setText(R.id.tv_driver_name, "司机： " + item.driverName)
        helper.setText(R.id.tv_driver_level, item.getIdentityStr())


    }
}
