/*
 * Lists AMap PoiItem search results in rows of item_search_around, using each POI's title as the
 * location name and its snippet as the second line.
 */
package com.zensator.adapter

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.travel.edriver.R

class SearchAroundAdapter : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.item_search_around) {

    override fun convert(helper: BaseViewHolder, item: PoiItem) {
        helper.setText(R.id.tv_location_name, item.title)
        helper.setText(R.id.tv_location, item.snippet)
    }

}
