package com.zensator.baselib.bean

/**
 *
 * location         经纬度组合   86.540475,43.111235
 * locatetime     定位时间   秒 1494572869
 *  accuracy     精度     米(单位)
 *  direction  方向  0-359
 * speed 速度 km/h
 * props 自定义数据. {"title":"轨迹名称", "addresses":"自定义数据"}
 * height 高度
 *
 */
data class TerminalInfo(
    var location: String? = null,
    var locatetime: String? = null,
    var accuracy: Double? = null,
    var direction: Double? = null,
    var speed: Double? = null,
    var height: Double? = null,
    var props: String? = null
) : BaseBean()
