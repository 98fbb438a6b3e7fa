/*
 * Holds the configuration returned after login: push channel keys, the socket host and port,
 * driver profile and status, contact numbers, and the frequencies and timeouts the client uses.
 * Most fields are nullable. The frequency fields, acceptTimeout, orderSoundLength and autoGoLimit
 * have default values. h5Url defaults to the result of ServerSettings.url called with a base
 * address and a path. The status and QR-code fields are var, so they can be reassigned after
 * construction.
 */
package com.zensator.baselib.bean

import com.zensator.config.AppPrefs
import com.zensator.config.ServerSettings

/**
 * 功能描述:登录后相关配置信息Bean
 */
class AppConfigInfoBean(
    val ampKey: String? = null,//amp推送通道key
    val ampSId: String? = null,
    val ampTId: String? = null,
    val ampTrId: String? = null,
    val balance: String? = null,//推广费余额
    val driverName: String? = null,//姓名
    val heartbeatInterval: Int? = null,//心跳间隔
    val noticeId: Int? = null,//最新的一条公告id
    val resourcesUrl: String? = null,//图片url
    val socketUrl: String? = null,//socket域名
    val socketPort: String? = null,
    val systemStatus: String? = null,//系统状态
    val versionInt: Int? = null,
    var driverWorkStatus: Int? = null,
    val userName: String? = null,//手机号
    var wechatQrcodeUrl: String? = null,//微信二维码地址
    var workStatus: Int? = null,//司机工作状态
    val companyId: Int? = null,
    var alipayQrcodeUrl: String? = null,//支付宝二维码地址
    val avatar: String? = null,//头像
    val falconTid: Int? = null,//猎鹰terminalID
    val star: Int? = null,//评星
    val insurePhone: String? = null,//保险热线电话
    val customerPhone: String? = null,//客服电话
    val isDebug: Int = 0,//是否debug数据
    val feeFreq: Int? = 10,// app费用频率
    val locationFreq: Int? = 10,// APP 上报定位频率
    val acceptTimeout: Int? = 30,// app手动接单弹框超时时间
    val driverRefreshFreq: Int? = 10,// app刷新订单频率
    val orderSoundLength: Int? = 600,// 订单提示音循环时长
    val autoGoLimit:Int = 15,//自动前往阈值
    val h5Url:String = ServerSettings.url("https://h5.driver.example", "/h5"),
) : BaseBean() {
    /**
     * Prints only the identity and connection fields. The token is read from
     * AppPrefs.instance.token2 on each call, not from this bean, so the output shows whatever
     * token is stored at the time of the call.
     */
    override fun toString(): String {
        return "(ampKey=$ampKey, ampSId=$ampSId, ampTId=$ampTId, " +
                "driverName=$driverName, socketUrl=$socketUrl, socketPort=$socketPort, " +
                "versionInt=$versionInt, companyId=$companyId," +
                "driverWorkStatus:$driverWorkStatus, token=${AppPrefs.instance.token2})"
    }
}
