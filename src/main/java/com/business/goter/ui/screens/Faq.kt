/*
 * Immutable value pairing two strings, q and a, with data-class equality.
 */
package com.business.goter.ui.screens

internal data class Faq(val q: String, val a: String)
