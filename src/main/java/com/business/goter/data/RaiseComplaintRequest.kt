/*
 * Complaint with a required subject and message, where txnid is optional and defaults to null.
 */
package com.business.goter.data

data class RaiseComplaintRequest(
    val subject: String,
    val message: String,
    val txnid: String? = null
)
