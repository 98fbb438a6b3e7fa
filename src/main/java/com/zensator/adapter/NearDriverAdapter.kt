/*
 * Binds nearby drivers to rows of item_near_driver: name, optional star rating, distance in meters
 * and a Glide-loaded avatar. The call button is registered for child clicks so the hosting screen
 * can act per row.
 */
package com.zensator.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensator.baselib.bean.NearDriverData
import com.travel.edriver.R
import ext.hide
import ext.show

class NearDriverAdapter : BaseQuickAdapter<NearDriverData, BaseViewHolder>(R.layout.item_near_driver) {
    init {
        addChildClickViewIds(R.id.btn_call_driver)
    }

    override fun convert(helper: BaseViewHolder, item: NearDriverData) {
        helper.setText(R.id.tv_driver_name, item.driverName)
        // With no star value the rating view is hidden; otherwise it shows the value with a
        // suffix, so 4 displays as "4星".
        if (item.star == null) {
            helper.getView<View>(R.id.rating_bar_star).hide()
        } else {
            helper.getView<View>(R.id.rating_bar_star).show()
            helper.setText(R.id.rating_bar_star, item.star.toString() + "星")
        }
        helper.setText(R.id.tv_distance, item.driverDistance.toString() + "米")
        // The avatar load is issued on every bind into the recycled image view, so a new request
        // replaces the one that view held before.
        Glide.with(context).load(item.avatar).into(helper.getView<ImageView>(R.id.img_driver_portrait))
    }
}
