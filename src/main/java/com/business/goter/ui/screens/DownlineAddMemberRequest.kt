/*
 * Runs the add-member submission as a suspend function value over shared Compose state holders, so
 * the screen and this request read and write the same form, dialog, list and error state. It sends
 * the form fields once, then branches on the response. Success closes the dialog, sets a toast and
 * calls reload with the role, list, stats and loading holders. A reported failure or a thrown
 * exception writes err instead. The code here only ever sets busy to false, so it is the closing
 * half of a busy flag set elsewhere.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState

import com.business.goter.data.AddMemberRequest
import com.business.goter.data.ApiClient
import com.business.goter.data.DownlineStats
import com.business.goter.data.Member

import kotlinx.coroutines.CoroutineScope

// Submits the add-member form and reloads the downline on success.
internal class DownlineAddMemberRequest(
    private val name: MutableState<String>,
    private val email: MutableState<String>,
    private val mobile: MutableState<String>,
    private val pass: MutableState<String>,
    private val showAdd: MutableState<Boolean>,
    private val toast: MutableState<String?>,
    private val role: MutableState<String>,
    private val members: MutableState<List<Member>>,
    private val stats: MutableState<DownlineStats?>,
    private val loading: MutableState<Boolean>,
    private val err: MutableState<String?>,
    private val busy: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Name, email and mobile are trimmed but the password is sent as typed, so spaces
            // around a password stay part of it.
            val res = ApiClient.service.downlineAddMember(
                AddMemberRequest(name.value.trim(), email.value.trim(), mobile.value.trim(), pass.value),
            )
            if (res.success) {
                showAdd.value = false
                toast.value = res.message ?: "Member added."
                // Closing the dialog and setting the toast happen before reload, so they take
                // effect even if reload is slow.
                reload(role, members, stats, loading)
            } else err.value = res.message ?: "Could not add member."
        } catch (e: Exception) {
            // Every exception type ends in this one message, so the exception's own detail never
            // reaches err.
            err.value = "Network error. Try again."
        } finally {
            busy.value = false
        }
    }
}
