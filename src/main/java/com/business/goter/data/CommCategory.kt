/*
 * Groups CommRate entries under a category name; items default to empty.
 */
package com.business.goter.data

data class CommCategory(
    val category: String,
    val items: List<CommRate> = emptyList()
)
