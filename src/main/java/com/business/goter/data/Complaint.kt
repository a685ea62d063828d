/*
 * Holds one complaint's ticket number, subject, status, message, transaction id and date, each
 * nullable.
 */
package com.business.goter.data

data class Complaint(
    val ticket_no: String?,
    val subject: String?,
    val status: String?,
    val message: String?,
    val txnid: String?,
    val date: String?
)
