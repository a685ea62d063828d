package com.business.goter.data

/**
 * Pairs a circle's code with the name shown for it.
 */
data class Circle(val code: String, val name: String)
