/*
 * Plans result whose flags default to false, message to null and categories to empty.
 */
package com.business.goter.data

data class PlansResponse(val ok: Boolean = false, val disabled: Boolean = false, val message: String? =  null, val categories: List<PlanCat> = emptyList())
