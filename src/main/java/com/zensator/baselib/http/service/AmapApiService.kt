/*
 * Retrofit interface for the AMap track service, whose base URL BaseDataSource resolves through
 * ServerSettings. It uploads track points, searches a terminal's track and fetches that terminal's
 * last point. Each call is suspend and returns a BaseAmapResponse around the typed result. Every
 * path begins with '/', so Retrofit drops any path in the base URL and resolves from its host
 * root.
 */
package com.zensator.baselib.http.service

import com.zensator.baselib.bean.AMapTraceInfo
import com.zensator.baselib.bean.TerminalInfo
import com.zensator.baselib.bean.UploadPointResult
import com.zensator.baselib.http.basic.BaseAmapResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AmapApiService {

    /**
     * Each map entry is sent as one URL-encoded form field. In the GET calls, Retrofit leaves any
     * null query argument out of the URL.
     */
    @FormUrlEncoded
    @POST("/v1/track/point/upload")
    suspend fun uploadPoints(@FieldMap map: Map<String, String>): BaseAmapResponse<UploadPointResult>

    /**
     * 获取轨迹
     */
    @GET("/v1/track/terminal/trsearch")
    suspend fun getTRSearch(
        @Query("key") key: String?,
        @Query("sid") sid: Long?,
        @Query("tid") tid: Long?,
        @Query("trid") trid: Int?,
        @Query("starttime") startTime: Long?,
        @Query("endtime") endTime: Long?,
        @Query("correction") correction: Any?,
        @Query("recoup") recoup: Int? = null,
        @Query("gap") gap: Int? = null,
        @Query("ispoints") ispoints: Int? = null,
        @Query("page") page: Int? = null,
        @Query("pagesize") pageSize: Int? = null,
    ): BaseAmapResponse<AMapTraceInfo>

    /**
     * 轨迹上位置获取
     */
    @GET("/v1/track/terminal/lastpoint")
    suspend fun getTerminalLastPoint(
        @Query("key") key: String,
        @Query("sid") ServiceId: Long?,
        @Query("tid") TerminalId: Long?,
        @Query("trid") TrackId: Int?,
    ): BaseAmapResponse<TerminalInfo>

}
