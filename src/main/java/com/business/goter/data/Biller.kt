/*
 * Holds nullable code and name, a bill_fetch flag that defaults to false, and optional opt_ texts.
 */
package com.business.goter.data

data class Biller(
    val code: String?,
    val name: String?,
    val bill_fetch: Boolean = false,
    val opt_input: String? = null,
    val opt_input2: String? = null,
    val opt_msg: String? = null,
    val opt_input_type: String? = null,
    val opt_input2_type: String? = null
)
