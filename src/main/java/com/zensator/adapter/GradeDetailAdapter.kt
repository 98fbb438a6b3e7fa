/*
 * Fills the list with the integers 0 through 50 at construction (51 rows of
 * item_course_grade_detail), and convert leaves each row as the layout defines it.
 */
package com.zensator.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.travel.edriver.R

class GradeDetailAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_course_grade_detail) {

    init {
        for (i in 0..50){
            addData(i)
        }
    }

    override fun convert(helper: BaseViewHolder, item: Any) {


    }
}
