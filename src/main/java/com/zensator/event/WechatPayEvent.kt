package com.zensator.event

/**
 * Has no members, so instances carry no state.
 */
class WechatPayEvent
