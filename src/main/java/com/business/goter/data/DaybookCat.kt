/*
 * Holds one daybook category's key, label, direction and total, defaulting to empty strings and
 * zero.
 */
package com.business.goter.data

data class DaybookCat(
    val key: String = "",
    val label: String = "",
    val direction: String = "",
    val total: Double = 0.0
)
