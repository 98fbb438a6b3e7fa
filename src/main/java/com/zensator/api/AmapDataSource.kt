package com.zensator.api

import com.zensator.baselib.bean.AmapUploadPointRequest
import com.zensator.baselib.http.datasource.BaseDataSource
import com.zensator.baselib.utils.GsonUtil

/**
 * Trace search goes through mAMapService as query arguments, while point upload goes through
 * mService as a JSON body. searchTrace always passes null for the seventh argument, between
 * distanceMax and pageSize.
 */
class AmapDataSource : BaseDataSource() {

    /**
     * 轨迹搜索
     * @param `tid` 轨迹服务id
     * @param startTime 开始时间戳
     * @param endTime 结束时间戳
     * @param pageNum 分页索引
     * @param distanceMin 选填,最小里程
     * @param distanceMax 选填,最大里程
     * @param pageSize 选填,分页大小
     * @param sortType 选填,排序字段
     * @param filterType 选填,过滤选项
     * @param coordinateType 选填,坐标系转换
     * @param precision 选填,精度
     */
    suspend fun searchTrace(
        tid: String,
        startTime: Long?,
        endTime: Long?,
        pageNum: Int?,
        distanceMin: Long? = null,
        distanceMax: Long? = null,
        pageSize: Int? = null,
        sortType: Int? = null,
        filterType: Int? = null,
        coordinateType: Int? = null,
        precision: Int? = null,
    ) = mAMapService.getTRSearch(
        tid, startTime, endTime, pageNum, distanceMin, distanceMax, null,
        pageSize, sortType, filterType, coordinateType, precision
    )

    /***
     * 添加一组新的轨迹点
     * @param request 请求数据 json Body
     */
    suspend fun uploadTracePoints(request: AmapUploadPointRequest) =
        mService.uploadTridPoints(getRequestBody(GsonUtil.toJson(request)))
}
