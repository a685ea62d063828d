/*
 * Holds a success flag and a list of strings, empty unless given.
 */
package com.business.goter.data

data class LpgListResponse(
    val success: Boolean,
    val data: List<String> = emptyList()
)
