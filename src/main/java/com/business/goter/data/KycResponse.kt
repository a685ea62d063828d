/*
 * Pairs a success flag with KycData, which may be null.
 */
package com.business.goter.data

data class KycResponse(val success: Boolean, val data: KycData?)
