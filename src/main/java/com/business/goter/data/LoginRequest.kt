/*
 * Carries mobile and password; device defaults to "android" when not passed.
 */
package com.business.goter.data

data class LoginRequest(val mobile: String, val password: String, val device: String = "android")
