/*
 * Holds one nullable Int, trid, as a BaseBean subtype.
 */
package com.zensator.baselib.bean

class TridDataBean(
	val trid: Int?
):BaseBean()
