/*
 * Holds a dealer code and name, both nullable and defaulting to null.
 */
package com.business.goter.data

data class LpgDealer(val code: String? = null, val name: String? = null)
