/*
 * Carries mobile and PIN, with device defaulting to "android" unless given.
 */
package com.business.goter.data

data class LoginPinRequest(val mobile: String, val pin: String, val device: String = "android")
