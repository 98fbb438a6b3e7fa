package com.zensator.location

import com.amap.api.location.AMapLocation

/**
 * Holds the app's last AMap location fix (set from MainActivity's location client, seeded by
 * NearFragment from the saved fix). Callers use every form: `LocationHolder.location`,
 * `LocationHolder.instance.location`, `LocationHolder.getInstance().location`,
 * `getLocation()`/`setLocation()`, and `placeName`/`getPlaceName()` (the fix's address).
 */
object LocationHolder {
    @JvmField
    val instance = this

    fun getInstance() = this

    @get:JvmName("location")
    @set:JvmName("location")
    var location: AMapLocation? = null

    fun getLocation() = location

    fun setLocation(location: AMapLocation?) {
        this.location = location
    }

    @get:JvmName("placeName")
    val placeName: String?
        get() = location?.address

    fun getPlaceName() = placeName
}
