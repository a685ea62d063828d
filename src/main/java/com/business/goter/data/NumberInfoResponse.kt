/*
 * Holds ok and disabled flags, both false by default, plus optional operator and circle names and
 * codes.
 */
package com.business.goter.data

data class NumberInfoResponse(
    val ok: Boolean = false,
    val disabled: Boolean = false,
    val operator: String? = null,
    val operator_code: String? = null,
    val circle: String? = null,
    val circle_code: String? = null
)
