package com.zensator.api

import com.zensator.baselib.bean.AmapUploadPointRequest
import com.zensator.baselib.http.datasource.BaseDataSource
import com.zensator.baselib.utils.GsonUtil

/**
 * Trace search goes through mAMapService as query arguments, while point upload goes through
 * mService as a JSON body. searchTrace passes no correction.
 */
class AmapDataSource : BaseDataSource() {

    /**
     * 轨迹搜索
     * @param key 高德key
     * @param sid 服务id
     * @param tid 终端id
     * @param trid 轨迹id
     * @param startTime 开始时间戳
     * @param endTime 结束时间戳
     * @param page 分页索引
     * @param pageSize 选填,分页大小
     */
    suspend fun searchTrace(
        key: String?,
        sid: Long?,
        tid: Long?,
        trid: Int?,
        startTime: Long?,
        endTime: Long?,
        page: Int? = null,
        pageSize: Int? = null,
    ) = mAMapService.getTRSearch(
        key, sid, tid, trid, startTime, endTime, null,
        page = page, pageSize = pageSize
    )

    /***
     * 添加一组新的轨迹点
     * @param request 请求数据 json Body
     */
    suspend fun uploadTracePoints(request: AmapUploadPointRequest) =
        mService.uploadTridPoints(getRequestBody(GsonUtil.toJson(request)))
}
