/*
 * Every field has a default, so a no-argument call gives false flags, null texts and no rows.
 */
package com.business.goter.data

data class BillFetchResponse(
    val ok: Boolean = false,
    val disabled: Boolean = false,
    val message: String? = null,
    val amount: String? = null,
    val editable: Boolean = false,
    val rows: List<List<String>> = emptyList()
)
