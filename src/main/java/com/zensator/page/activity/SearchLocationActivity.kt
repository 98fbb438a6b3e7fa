/*
 * A place picker that combines a map, a paged list of points of interest, a city chip and a search
 * box with typed suggestions. The view model's pois result replaces the list and morePois appends
 * to it. A search runs at startup through refreshCity, after each camera move, after the one-shot
 * location fix and after a city is picked, and city and keyword feed every one of them. Typed text
 * asks for input tips, which appear in a popup. Picking a list row or a popup entry returns type,
 * title and latLonPoint with result code 1001 and closes the screen.
 */
package com.zensator.page.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zensator.adapter.SearchAroundAdapter
import com.zensator.event.LocationEvent
import com.zensator.location.LocationHolder
import com.zensator.util.dp2px
import com.zensator.util.toColorRes
import com.zensator.viewmodel.SearchLocationViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.round.RoundFrameLayout
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.travel.edriver.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is the map's LocationSource and also its own location listener, so the map's
 * activate and deactivate calls drive one location client. That client's fix both moves the
 * my-location marker and starts a nearby search.
 */
class SearchLocationActivity : PermissionActivity<SearchLocationViewModel>(),
    OnItemClickListener, AMap.OnCameraChangeListener, LocationSource, AMapLocationListener,
    Inputtips.InputtipsListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun hasTopBar(): Boolean {
        return false
    }

    override fun getMapView(): MapView = findViewById(R.id.mv_map)

    /**
     * The map is set up first, and its camera move may finish before the observers below exist.
     * LiveData still hands a newly attached observer its latest value, so an early result is not
     * lost.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initMap(savedInstanceState)

        findViewById<ImageButton>(R.id.btn_back).setDebouncedClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.rv_around).layoutManager = LinearLayoutManager(this)
        searchAroundAdapter = SearchAroundAdapter()
        findViewById<RecyclerView>(R.id.rv_around).adapter = searchAroundAdapter
        searchAroundAdapter?.setOnItemClickListener(this)
        // Pull-to-refresh is turned off; only load-more is used, and it asks for the next page
        // with the current city and keyword.
        findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.srl_refresh).setOnLoadMoreListener {
            viewModel.loadNextPage(this, city, keyword)
        }
        viewModel.pois.observe(this, Observer {
            setTips(it)
        })
        viewModel.morePois.observe(this, Observer {
            appendTips(it)
        })
        // This runs the first search, but only when a stored location or a city is already known.
        refreshCity()

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each edit trims the text, dropping leading and trailing characters up to and
            // including space, so "  park " becomes "park". It then starts a new asynchronous tip
            // request limited to the current city, and the answer arrives in onGetInputtips. Blank
            // text only closes the suggestion popup.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val keyword = findViewById<EditText>(R.id.et_search)?.text.toString().trim { it <= ' ' }
                if (!TextUtils.isEmpty(keyword)) {
                    val query = InputtipsQuery(keyword, this@SearchLocationActivity.city)
                    val inputtips = Inputtips(this@SearchLocationActivity.applicationContext, query)
                    inputtips.setInputtipsListener(this@SearchLocationActivity)
                    inputtips.requestInputtipsAsyn()
                } else {
                    this@SearchLocationActivity.popup?.dismiss()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<RoundTextView>(R.id.tv_city).setDebouncedClickListener {
            CityPickerActivity.start(this)
        }
    }

    /**
     * The map calls this through LocationSource.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        startLocation(listener)
    }

    /**
     * Setting the client to null is what lets a later activate pass startLocation's null check and
     * build a fresh client.
     */
    override fun deactivate() {
        locationChangedListener = null
        if (null != locationClient) {
            locationClient?.stopLocation()
            locationClient?.onDestroy()
        }
        locationClient = null
        locationOption = null
    }

    /**
     * The listener is stored even when a client already exists, so a repeated activate only
     * redirects fixes and starts no second request. isOnceLocation asks for a single high-accuracy
     * fix.
     */
    private fun startLocation(listener: LocationSource.OnLocationChangedListener?) {
        locationChangedListener = listener
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
            locationOption = AMapLocationClientOption()
            locationClient?.setLocationListener(this)
            locationOption?.isOnceLocation = true
            locationOption?.locationMode =
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            locationClient?.setLocationOption(locationOption)
            locationClient?.startLocation()
        }
    }

    private var aMap: AMap? = null
    private var searchAroundAdapter: SearchAroundAdapter? = null
    private var keyword: String? = null
    /**
     * Stays null until a stored location or the city picker supplies a value.
     */
    private var city: String? = null
    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null

    /**
     * When there is neither a stored location nor a city, no search is made. The stored location
     * fills city only when city is empty, so a picked city survives. For example, with city null
     * and a stored city of "A", city becomes "A", the chip shows "A" and page 1 is searched.
     */
    private fun refreshCity() {
        val location = LocationHolder.instance.location
        if (location == null && TextUtils.isEmpty(city)) {
            return
        }
        if (TextUtils.isEmpty(city)) {
            city = location!!.city
        }
        findViewById<RoundTextView>(R.id.tv_city).text = city
        viewModel.pageNum = 1
        viewModel.searchAtCurrentLocation(this, city, keyword)
    }

    /**
     * A fresh search around the given coordinates always restarts at page 1.
     */
    private fun searchNearby(latitude: Double, longitude: Double) {
        viewModel.pageNum = 1
        viewModel.searchPois(this, city, keyword, latitude, longitude)
    }

    /**
     * finishLoadMore runs first so the spinner stops even when the page is empty. A null or empty
     * page turns load-more off, and nothing in this class turns it back on.
     */
    private fun appendTips(tips: List<PoiItem>?) {
        findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
        if (null == tips || tips.isEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).setEnableLoadMore(false)
        } else {
            searchAroundAdapter?.addData(tips)
        }
    }

    /**
     * The list is copied into a mutable list because later pages are added to it in place with
     * addData.
     */
    private fun setTips(tips: List<PoiItem>?) {
        searchAroundAdapter?.setNewData(tips?.toMutableList())
    }

    /**
     * onCreate must be called on the MapView before its map is read.
     */
    private fun initMap(savedInstanceState: Bundle?) {
        findViewById<MapView>(R.id.mv_map).onCreate(savedInstanceState)
        aMap = findViewById<MapView>(R.id.mv_map).map
        aMap?.uiSettings?.apply {
            setLogoBottomMargin(-100)
            isZoomControlsEnabled = false
        }

        val myLocationStyle = MyLocationStyle()
        myLocationStyle.strokeWidth(0F)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_current_location))
        // With a transparent stroke and fill, no accuracy circle is drawn, so only the custom icon
        // marks the position.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.myLocationType(1)
        aMap?.setMyLocationStyle(myLocationStyle)
        aMap?.setOnCameraChangeListener(this)
        aMap?.setLocationSource(this)
        val location = LocationHolder.instance.location
        // Moving to the stored location at zoom 16 also ends in onCameraChangeFinish, which starts
        // a nearby search there.
        if (location != null) {
            aMap?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        location.latitude,
                        location.longitude
                    ), 16F
                )
            )
        }
    }

    private var popup: QMUIPopup? = null
    /**
     * The adapter and the popup's click handler both read this list, and showTips refills it in
     * place rather than replacing it.
     */
    private val tips = ArrayList<Tip>()
    private var tipAdapter: BaseAdapter = object : BaseAdapter() {
        override fun getCount(): Int {
            return tips.size
        }

        override fun getItem(position: Int): Any {
            return tips[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        // A new TextView is built for every row and convertView is not reused.
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val tv = TextView(parent?.context)
            tv.text = tips[position].name
            tv.setTextColor(R.color.colorTertiary.toColorRes())
            tv.setPadding(10.dp2px(), 5.dp2px(), 10.dp2px(), 5.dp2px())
            return tv
        }
    }

    /**
     * The popup, 200 by 400 dp, is built on the first call only. Later calls just notify the
     * adapter, because the handler reads this.tips at click time and so always sees the newest
     * entries. The result echoes the caller's "type", which is 0 if it was missing. Focus goes
     * back to the search box so typing can continue while the popup is open.
     */
    private fun showTips(tips: List<Tip>?) {
        this.tips.clear()
        if (null != tips) {
            this.tips.addAll(tips)
        }
        if (popup == null) {
            popup = QMUIPopups.listPopup(
                this,  200.dp2px(), 400.dp2px(), tipAdapter
            ) { parent, view, pos, id ->

                val intent = Intent()
                intent.putExtra("type", getIntent().getIntExtra("type", 0))
                intent.putExtra("title", this.tips[pos].name)
                intent.putExtra("latLonPoint", this.tips[pos].point)
                setResult(1001, intent)
                finish()
            }
        } else {
            tipAdapter.notifyDataSetChanged()
        }
        popup?.show(findViewById<RoundFrameLayout>(R.id.search_container))
        findViewById<EditText>(R.id.et_search)?.isFocusable = true
        findViewById<EditText>(R.id.et_search)?.requestFocus()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * The city picker reports success with code 1001 and a "city" extra. The keyword is cleared
     * and the search reruns. If no city came back, refreshCity falls back to the stored location's
     * city.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1001) {
            this@SearchLocationActivity.city = data?.getStringExtra("city")
            findViewById<RoundTextView>(R.id.tv_city).text = city
            keyword = null
            refreshCity()
        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {

    }

    /**
     * Each pan or zoom that ends searches again around the new centre, starting from page 1.
     */
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        if (cameraPosition == null) {
            return
        }
        searchNearby(cameraPosition.target.latitude, cameraPosition.target.longitude)
    }

    /**
     * Rows that are not a PoiItem are ignored. Otherwise the same extras as the popup path are
     * returned, taking the title from the PoiItem's title.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val tip = adapter.getItem(position) as? PoiItem ?: return
        val intent = Intent()
        intent.putExtra("type", getIntent().getIntExtra("type", 0))
        intent.putExtra("title", tip.title)
        intent.putExtra("latLonPoint", tip.latLonPoint)
        setResult(1001, intent)
        finish()
    }


    /**
     * Once permissionGranted is true, later events are ignored. The first event that finds a
     * stored location sets that flag and runs the initial city search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(event: LocationEvent) {
        if (permissionGranted) {
            return
        }
        val location = LocationHolder.instance.location
        if (location != null) {
            permissionGranted = true
            refreshCity()
        }
    }

    /**
     * The fix is passed to the map first so the marker appears, then the nearby search runs.
     * Because the client is one-shot, this happens once per activate.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation == null) {
            return
        }
        locationChangedListener?.onLocationChanged(amapLocation)
        searchNearby(amapLocation.latitude, amapLocation.longitude)
    }

    override fun onGetInputtips(tips: List<Tip>?, rCode: Int) {
        // Only result code 1000 is shown. Any other code leaves the popup as it was.
        if (rCode == 1000) {
            // 过滤掉没有定位的结果
            showTips(tips?.filter {
                it.point != null
            })
        }
    }

    companion object {
        /**
         * Opens the screen with request code 1001 and the given type, which comes back unchanged
         * in the result.
         */
        fun start(activity: Activity, type: Int) {
            val intent = Intent(activity, SearchLocationActivity::class.java)
            intent.putExtra("type", type)
            activity.startActivityForResult(intent, 1001)
        }
    }
}
