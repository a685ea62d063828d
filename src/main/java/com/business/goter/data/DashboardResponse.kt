/*
 * Pairs a success flag with dashboard data that may be null.
 */
package com.business.goter.data

data class DashboardResponse(val success: Boolean, val data: Dashboard?)
