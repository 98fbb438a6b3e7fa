/*
 * Searches for points of interest near a coordinate with the AMap POI search SDK and posts the
 * results to LiveData. searchPois builds a query for one page of 20, limits it to a 500 m circle
 * around the point and starts an asynchronous search. The listener posts page 1 to pois and later
 * pages to morePois. pageNum is shared state: loadNextPage raises it and repeats the search at the
 * current location, and nothing here sets it back to 1.
 */
package com.zensator.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.zensator.common.base.BaseViewModel
import com.zensator.location.LocationHolder

class SearchLocationViewModel : BaseViewModel() {
    private var search: PoiSearch? = null
    private var query: PoiSearch.Query? = null

    val pois = MutableLiveData<List<PoiItem>>()
    private val poiListLive = MutableLiveData<List<PoiItem>>()
    val morePois = MutableLiveData<List<PoiItem>>()
    private val selectedPoi = MutableLiveData<PoiItem>()

    var pageNum = 1

    fun searchAtCurrentLocation(context: Context, cityName: String?, keyword: String?) {
        // The !! throws if LocationHolder has no location, so a location must be known before this
        // or loadNextPage runs.
        val latitude = LocationHolder.location!!.latitude
        val longitude = LocationHolder.location!!.longitude
        searchPois(context, cityName, keyword, latitude, longitude)
    }

    fun searchPois(context: Context, cityName: String?, keyword: String?, latitude: Double, longitude: Double) {
        val finalKeyword = keyword ?: ""
        // A null keyword becomes an empty one. A null city falls back to the held location's city,
        // or to null when there is no location.
        val finalCityName = cityName ?: LocationHolder.location?.city
        query = PoiSearch.Query(finalKeyword, "", finalCityName)

        with(query!!) {
            pageSize = 20
            pageNum = this@SearchLocationViewModel.pageNum
        }

        try {
            search = PoiSearch(context, query).also {
                // The search is bounded to a 500 m radius around the given latitude and longitude.
                it.bound = PoiSearch.SearchBound(LatLonPoint(latitude, longitude), 500)
                it.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                            // The query field is replaced on every search, so this check drops
                            // results from an older search that finished after a newer one
                            // started.
                            if (result != null && null != result.query && result.query == query) {
                                // pageNum is read when the callback fires, not when the search
                                // started.
                                if (pageNum > 1) {
                                    morePois.postValue(result.pois)
                                } else {
                                    pois.postValue(result.pois)
                                }
                            }
                        }
                    }

                    override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
                        //POI搜索监听
                    }
                })
                it.searchPOIAsyn()
            }
        } catch (e: AMapException) {
            e.printStackTrace()
        }
    }

    fun loadNextPage(context: Context, cityName: String?, keyword: String?) {
        // Incremented before searching, so going from 1 to 2 requests page 2 and routes its
        // results to morePois.
        ++pageNum
        searchAtCurrentLocation(context, cityName, keyword)
    }

    companion object
}
