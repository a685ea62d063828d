/*
 * Pairs a success flag with a user that may be null.
 */
package com.business.goter.data

data class MeResponse(val success: Boolean, val user: UserDto?)
