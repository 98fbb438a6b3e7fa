/*
 * HomeFragment inflates ficker_fragment and does no setup in initView. The nested ImageAdapter
 * takes each string item as an image source and loads it into the row's iv_banner view through
 * Glide, keyed to its fragment field.
 */
package com.zensator.page.fragment

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensator.common.base.BaseFragment
import com.zensator.common.base.BaseViewModel
import com.travel.edriver.R

class HomeFragment : BaseFragment<BaseViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.ficker_fragment
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    class ImageAdapter protected constructor() :
        BaseQuickAdapter<String, BaseViewHolder>(0) {
        private var fragment: HomeFragment? = null
        /**
         * The fragment field must be non-null by the time rows are bound, because Glide.with
         * receives it through !!.
         */
        override fun convert(helper: BaseViewHolder, item: String) {
            Glide.with(fragment!!)
                .load(item)
                .into(helper.getView<ImageView>(R.id.iv_banner))
        }

    }
}
