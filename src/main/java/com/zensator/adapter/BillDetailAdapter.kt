/*
 * Binds each bill record to one row of item_bill_detail: title, date, remark and balance. A status
 * tip appears only when status is not 1, and the amount is colored by its sign.
 */
package com.zensator.adapter

import android.view.View
import com.travel.edriver.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensator.baselib.bean.BillDetailBean
import com.zensator.util.toColorRes
import ext.hide
import ext.show

class BillDetailAdapter :
    BaseQuickAdapter<BillDetailBean, BaseViewHolder>(R.layout.item_bill_detail) {


    override fun convert(helper: BaseViewHolder, item: BillDetailBean) {
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_date, item.createTime)
        helper.setText(R.id.tv_desc, item.remark)
        // Status 1 hides the tip. Codes 0, 2 and 3 show their fixed labels, and any other code
        // shows the tip with empty text.
        if (item.status == 1) {
            helper.getView<View>(R.id.tv_state_tip).hide()
        } else {
            helper.getView<View>(R.id.tv_state_tip).show()
            helper.setText(
                R.id.tv_state_tip, when (item.status) {
                    0 -> "失败"
                    2 -> "待支付"
                    3 -> "待同步"
                    else -> ""
                }
            )
        }
        helper.setText(R.id.tv_balance, "余额：${item.balanceAmount}")
        // A null amount counts as 0 for the sign test. For example, 12.5 shows as "+12.5" in
        // green, while 0 or -3.0 shows unprefixed in the selector color.
        val itemAmount = item.amount ?: 0f
        if (itemAmount > 0f) {
            helper.setTextColor(R.id.tv_amount, toColorRes(R.color.green))
            helper.setText(R.id.tv_amount, "+${item.amount}")
        } else {
            helper.setTextColor(R.id.tv_amount, toColorRes(R.color.setting_radio_text_color_day_selector))
            helper.setText(R.id.tv_amount, "${item.amount}")
        }
    }
}
