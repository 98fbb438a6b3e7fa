package com.zensator.bean

/** One row of the recent-calls list the report-order screen offers: the contact's name and number. */
data class CallRecord(val name: String, val phone: String)
