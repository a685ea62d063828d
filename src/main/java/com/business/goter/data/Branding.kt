/*
 * Holds the app's name, tagline, colour and logos, support contact details, and optional update
 * and maintenance info.
 */
package com.business.goter.data

/**
 * The first four values must be passed, though each may be null; every later one defaults to null.
 */
data class Branding(
    val app_name: String?,
    val tagline: String?,
    val primary_color: String?,
    val logo: String?,
    val logo_white: String? = null,
    val support_phone: String? = null,
    val support_whatsapp: String? = null,
    val support_email: String? = null,
    val support_address: String? = null,
    val support_hours: String? = null,
    val update: AppUpdate? = null,
    val maintenance: Maintenance? = null
)
