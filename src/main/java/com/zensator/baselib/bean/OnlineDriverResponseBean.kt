/*
 * Pages NearDriverBean items using the same paging fields as NoticeResponseBean.
 */
package com.zensator.baselib.bean

class OnlineDriverResponseBean(
    val list: MutableList<NearDriverBean>,
    val firstPage: Boolean,
    val lastPage: Boolean,
    val pageNumber: Int,
    val pageSize: Int,
    val total: Int,
    val totalPage: Int
) : BaseBean() {
}
