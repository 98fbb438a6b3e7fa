/*
 * Bundles device code, user name and password as non-null login fields.
 */
package com.zensator.baselib.bean

class LoginRequest(val deviceCode: String, val userName: String, val password: String) : BaseBean()
