/*
 * Member list with its count, role and optional stats, defaulting to zero and empty.
 */
package com.business.goter.data

data class DownlineResponse(
    val success: Boolean,
    val role: String? = null,
    val count: Int = 0,
    val stats: DownlineStats? = null,
    val members: List<Member> = emptyList()
)
