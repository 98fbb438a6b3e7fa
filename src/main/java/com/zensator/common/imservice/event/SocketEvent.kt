package com.zensator.common.imservice.event

/**
 * Connection states of the message-server link. NONE is the default state.
 */
enum class SocketEvent {
    /** 默认状态  */
    NONE,
    /** 正在连接服务器  */
    CONNECTING_MSG_SERVER,
    /** 成功连接MsgServer  */
    CONNECT_MSG_SERVER_SUCCESS,
    /** 连接msg server失败  */
    CONNECT_MSG_SERVER_FAILED,
    /** 断开MsgServer连接  */
    MSG_SERVER_DISCONNECTED,
    /** 服务器踢出登录  */
    FORCE_KILL_BY_SERVER,
    /** 用户未登录  */
    USER_UN_LOGIN_SERVER,
    /** 服务器验证失败  */
    VALIDATE_BY_SERVER,
    /** IM 初始化成功  */
    IM_INIT_SUCCESS,
    /** 立刻连接服务器  */
    CONNECT_TIGHT_NOW
}
