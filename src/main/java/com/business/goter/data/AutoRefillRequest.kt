/*
 * Request body for downline auto-refill, carrying a PIN with the settings.
 */
package com.business.goter.data

data class AutoRefillRequest(val enabled: Boolean, val min_balance: Double, val amount: Double, val pin: String)
