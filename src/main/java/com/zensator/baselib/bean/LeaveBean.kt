/*
 * Describes one leave record with its driver, company, leave period, reason, approval and creation
 * times, remark and status, where status is the only field that can be reassigned.
 */
package com.zensator.baselib.bean

data class LeaveBean(
    val approveTime: String?,
    val companyId: Int?,
    val createTime: String?,
    val driverId: Int?,
    val id: Int?,
    val driverName: String?,
    val leaveBeginTime: String?,
    val leaveEndTime: String?,
    val leaveTime: Int?,
    val reason: String?,
    val remark: String?,//审核状态(1:待审核，2通过 3驳回 4被退回)
    var status: Int?
) : BaseBean() {
    /**
     * Review status codes as listed beside remark: 1 waiting for review, 2 approved, 3 rejected, 4
     * returned.
     */
    companion object {
        const val STATUS_WAIT = 1
        const val STATUS_AGREE = 2
        const val STATUS_REJECT = 3
        const val STATUS_RETURN = 4
    }
}
