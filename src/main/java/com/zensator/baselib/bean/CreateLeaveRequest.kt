/*
 * Carries a leave request's begin time, end time and reason as required strings.
 */
package com.zensator.baselib.bean

class CreateLeaveRequest(
    val leaveBeginTime: String,
    val leaveEndTime: String,
    val reason: String
) : BaseBean()
