/*
 * Carries a status flag, a message, an is_vip flag and a CheckoutSettings that may be null.
 */
package com.galnoto.sdk.models

data class SettingsResponse(
    val status: Boolean,
    val message: String,
    val is_vip: Boolean,
    val settings: CheckoutSettings?
)
