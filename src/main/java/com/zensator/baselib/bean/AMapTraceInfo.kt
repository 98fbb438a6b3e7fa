/*
 * Pairs a nullable trace count with a nullable list of traces.
 */
package com.zensator.baselib.bean

data class AMapTraceInfo(val counts: Int? = null, val tracks: List<AMapTrace>? = null) : BaseBean()
