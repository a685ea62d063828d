/*
 * One plan entry: amount must be passed even if null, while validity, desc and type default to
 * null.
 */
package com.business.goter.data

data class Plan(val amount: String?, val validity: String? = null, val desc: String? = null, val type: String? = null)
