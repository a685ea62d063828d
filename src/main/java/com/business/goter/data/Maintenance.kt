/*
 * Holds an on/off flag, off by default, with an optional message.
 */
package com.business.goter.data

data class Maintenance(
    val on: Boolean = false,
    val message: String? = null
)
