/*
 * Describes an operator whose code and name are required, while type and logo may be null.
 */
package com.business.goter.data

data class Operator(
    val code: String,
    val name: String,
    val type: String?,
    val logo: String?
)
