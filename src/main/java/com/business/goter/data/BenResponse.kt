/*
 * Carries a success flag, a nullable message and at most one Ben.
 */
package com.business.goter.data

data class BenResponse(
    val success: Boolean,
    val message: String?,
    val data: Ben?
)
