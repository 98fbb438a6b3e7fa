/*
 * Binds leave requests to rows of item_leave_adjustment, showing creation time, start and end
 * times, reason and a status label. The label is red only for rejected requests, and the cancel
 * button shows only while a request is waiting.
 */
package com.zensator.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.travel.edriver.R
import com.zensator.baselib.bean.LeaveBean
import com.zensator.util.toColorRes

class LeaveAdapter : BaseQuickAdapter<LeaveBean, BaseViewHolder>(R.layout.item_leave_adjustment) {

    init {
        // Registering the cancel button sends its taps to the adapter's child-click listener
        // instead of the row click.
        addChildClickViewIds(R.id.btn_cancel_leave)
    }

    override fun convert(helper: BaseViewHolder, item: LeaveBean) {
        helper.setText(R.id.tv_create_time, item.createTime)
        helper.setText(
            R.id.tv_state, statusText(item.status ?: 0)
        )
        // Only STATUS_REJECT gets red; every other status, including null, gets blue.
        if (item.status == LeaveBean.STATUS_REJECT) {
            helper.setTextColor(R.id.tv_state, toColorRes(R.color.red))
        } else {
            helper.setTextColor(R.id.tv_state, toColorRes(R.color.blue_700))
        }
        // Any status other than STATUS_WAIT, null included, hides the cancel button, so a recycled
        // row never keeps a stale button.
        helper.setVisible(R.id.btn_cancel_leave, item.status == LeaveBean.STATUS_WAIT)
        helper.setText(R.id.tv_start_time, item.leaveBeginTime)
        helper.setText(R.id.tv_end_time, item.leaveEndTime)
        helper.setText(R.id.tv_reason, item.reason)

    }

    /**
     * A status not matched by the four constants gets the same label as STATUS_WAIT, as does a
     * null status, which reaches here as 0.
     */
    private fun statusText(status: Int): String {
        return when (status) {
            LeaveBean.STATUS_WAIT -> "未处理"
            LeaveBean.STATUS_AGREE -> "已同意"
            LeaveBean.STATUS_REJECT -> "未同意"
            LeaveBean.STATUS_RETURN -> "已撤回"
            else -> "未处理"
        }
    }
}
