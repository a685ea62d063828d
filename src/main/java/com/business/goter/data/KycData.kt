/*
 * Pairs a nullable status and remarks with a document list that defaults to empty.
 */
package com.business.goter.data

data class KycData(
    val status: String?,
    val remarks: String?,
    val documents: List<KycDoc> = emptyList()
)
