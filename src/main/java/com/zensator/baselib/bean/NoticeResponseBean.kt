/*
 * One page of NoticeBean items with paging flags and counts; no field here accepts null.
 */
package com.zensator.baselib.bean

class NoticeResponseBean(

        //当前页数量
    val list:MutableList<NoticeBean> ,

    val firstPage:Boolean ,

    val lastPage:Boolean ,

    //当前页
    val pageNumber:Int ,
    //一页多少条
    val pageSize:Int ,
    //总条数
    val total:Int ,
    val totalPage:Int
) : BaseBean() {
}
