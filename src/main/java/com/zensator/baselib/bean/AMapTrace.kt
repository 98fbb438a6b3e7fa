/*
 * Carries one trace's id, name, distance, time, point count and terminal points, with a toString
 * listing all six fields.
 */
package com.zensator.baselib.bean

/**
 * 轨迹信息
 */
class AMapTrace(val trid: Int? = null, val trname: String? = null, val distance: Int? = null, val time: Long? = null, val counts: Int? = null, val points: List<TerminalInfo>? = null) : BaseBean() {

    override fun toString(): String {
        return "AMapTrace(trid=$trid, trname=$trname, distance=$distance, time=$time, counts=$counts, points=$points)"
    }
}
