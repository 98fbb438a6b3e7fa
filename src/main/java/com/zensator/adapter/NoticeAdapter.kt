/*
 * Binds notices to rows of item_notice, showing title, creation time and the author behind a fixed
 * prefix; it registers no child click targets.
 */
package com.zensator.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensator.baselib.bean.NoticeBean
import com.travel.edriver.R

class NoticeAdapter : BaseQuickAdapter<NoticeBean, BaseViewHolder>(R.layout.item_notice) {

    override fun convert(helper: BaseViewHolder, item: NoticeBean) {
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_date, item.createTime)
        helper.setText(R.id.tv_publisher, "作者：${item.author}")

    }
}
