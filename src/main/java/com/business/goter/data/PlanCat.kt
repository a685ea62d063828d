/*
 * Groups plans under a nullable category name, with plans defaulting to an empty list.
 */
package com.business.goter.data

data class PlanCat(val name: String?, val plans: List<Plan> = emptyList())
