/*
 * Request body carrying a new password alongside the original one.
 */
package com.zensator.baselib.bean

data class ModifyPwdRequest (val newPwd: String?, val originPwd: String?): BaseBean() {

}
