/*
 * One label and value pair of DTH info, either of which may be null.
 */
package com.business.goter.data

data class DthInfoItem(
    val label: String?,
    val value: String?
)
