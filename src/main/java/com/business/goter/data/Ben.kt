/*
 * Immutable value pairing an id with nullable text fields; verified defaults to false.
 */
package com.business.goter.data

data class Ben(
    val id: Int,
    val name: String?,
    val account: String?,
    val ifsc: String?,
    val bank: String?,
    val verified: Boolean = false
)
