/*
 * Describes an available app update; every property defaults to zero, null or false.
 */
package com.business.goter.data

data class AppUpdate(
    val latest_code: Int = 0,
    val min_code: Int = 0,
    val latest_name: String? = null,
    val url: String? = null,
    val message: String? = null,
    val force: Boolean = false
)
