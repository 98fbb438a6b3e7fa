package com.zensator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridLayout
import android.widget.TextView
import com.travel.edriver.R
import com.zensator.bean.CityBean
import com.zensator.bean.LocateState

/**
 * The city picker's list: the located city first, then the hot cities, then every city in the
 * order given, each headed by its pinyin initial where that letter starts.
 */
class CityListAdapter(private val context: Context) : BaseAdapter() {

    interface OnCityPickListener {
        fun onCityPick(name: String)
        fun onLocate()
    }

    private var cities: List<CityBean> = emptyList()
    private var locateState = LocateState.LOCATING
    private var locatedCity: String? = null
    private var listener: OnCityPickListener? = null

    fun setCityList(cities: List<CityBean>) {
        this.cities = cities
        notifyDataSetChanged()
    }

    fun setOnCityPickListener(listener: OnCityPickListener) {
        this.listener = listener
    }

    fun updateLocateState(state: Int, city: String?) {
        locateState = state
        locatedCity = city
        notifyDataSetChanged()
    }

    /** The list position for a side-bar entry, or -1 when no city starts with that letter. */
    fun getLetterPosition(letter: String): Int = when (letter) {
        "定位" -> 0
        "热门" -> 1
        else -> cities.indexOfFirst { letterOf(it) == letter }.let { if (it < 0) -1 else it + 2 }
    }

    private fun letterOf(city: CityBean) = city.pinyin.take(1).uppercase()

    override fun getCount() = cities.size + 2

    override fun getItem(position: Int): Any? = if (position < 2) null else cities[position - 2]

    override fun getItemId(position: Int) = position.toLong()

    override fun getViewTypeCount() = 3

    override fun getItemViewType(position: Int) = if (position < 2) position else 2

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        return when (position) {
            0 -> {
                val view = convertView ?: inflater.inflate(R.layout.item_city_located, parent, false)
                view.findViewById<TextView>(R.id.tv_located_city).text = when (locateState) {
                    LocateState.SUCCESS -> locatedCity
                    LocateState.FAILED -> "定位失败，点击重试"
                    else -> "正在定位…"
                }
                view.setOnClickListener {
                    when (locateState) {
                        LocateState.SUCCESS -> listener?.onCityPick(locatedCity!!)
                        LocateState.FAILED -> listener?.onLocate()
                    }
                }
                view
            }
            1 -> {
                val grid = (convertView ?: inflater.inflate(R.layout.item_city_hot, parent, false)) as GridLayout
                grid.removeAllViews()
                cities.filter { it.isHot }.forEach { city ->
                    val item = inflater.inflate(R.layout.item_hot_city, grid, false)
                    item.findViewById<TextView>(R.id.tv_hot_city_name).text = city.name
                    item.setOnClickListener { listener?.onCityPick(city.name) }
                    grid.addView(item)
                }
                grid
            }
            else -> {
                val view = convertView ?: inflater.inflate(R.layout.item_city_listview, parent, false)
                val city = cities[position - 2]
                val letter = view.findViewById<TextView>(R.id.tv_item_city_listview_letter)
                letter.text = letterOf(city)
                letter.visibility = if (position == 2 || letterOf(cities[position - 3]) != letterOf(city)) View.VISIBLE else View.GONE
                view.findViewById<TextView>(R.id.tv_item_city_listview_name).text = city.name
                view.findViewById<View>(R.id.tv_item_city_listview_name).setOnClickListener { listener?.onCityPick(city.name) }
                view
            }
        }
    }
}
