/*
 * Pairs a success flag with branding data, which may be null.
 */
package com.business.goter.data

data class BrandingResponse(
    val success: Boolean,
    val data: Branding?
)
