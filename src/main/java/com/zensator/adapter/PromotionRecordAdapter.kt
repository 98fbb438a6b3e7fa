/*
 * Lists promotion records in rows of item_promotion_record; convert binds no fields, so each row
 * shows the layout unchanged.
 */
package com.zensator.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.travel.edriver.R
import com.zensator.baselib.bean.PromotionBean

class PromotionRecordAdapter : BaseQuickAdapter<PromotionBean, BaseViewHolder>(R.layout.item_promotion_record) {
    override fun convert(helper: BaseViewHolder, item: PromotionBean) {


    }
}
