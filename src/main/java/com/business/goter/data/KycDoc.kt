/*
 * Describes one document by its id; status and remarks default to null when omitted.
 */
package com.business.goter.data

data class KycDoc(
    val id: Int,
    val name: String?,
    val url: String?,
    val date: String?,
    val status: String? = null,
    val remarks: String? = null
)
