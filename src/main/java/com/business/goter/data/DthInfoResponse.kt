/*
 * DTH info result: ok and disabled flags, an optional message and suggestion, and an info list.
 */
package com.business.goter.data

data class DthInfoResponse(
    val ok: Boolean = false,
    val disabled: Boolean = false,
    val message: String? = null,
    val suggest: String? = null,
    val info: List<DthInfoItem> = emptyList()
)
