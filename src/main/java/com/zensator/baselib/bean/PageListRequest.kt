/*
 * Paging request parameters; the defaults ask for page 1 with 20 items.
 */
package com.zensator.baselib.bean

class PageListRequest(
        var page: Int = 1,
        var pageSize: Int =  20
): BaseBean()
