package com.business.goter.data

// Add Member Request Model
data class AddMemberRequest(
    val name: String,
    val email: String,
    val mobile: String?,   //optional mobile
    val password: String
)
