/*
 * Pairs a success flag with a list of complaints, which defaults to empty.
 */
package com.business.goter.data

data class ComplaintsResponse(val success: Boolean, val data: List<Complaint> = emptyList())
