/*
 * Sends one toggle for the captured member and applies the result to shared Compose state. A
 * successful toggle patches that member and the stats in place rather than reloading the list,
 * then sets a toast and clears the pending toggle target. Failures only set err. busy is cleared
 * on every path.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState

import com.business.goter.data.ApiClient
import com.business.goter.data.DownlineStats
import com.business.goter.data.Member

import kotlinx.coroutines.CoroutineScope

// Flips a downline member's active flag on the server and patches the local list.
internal class DownlineToggleActiveRequest(
    private val m: Member,
    private val members: MutableState<List<Member>>,
    private val stats: MutableState<DownlineStats?>,
    private val toast: MutableState<String?>,
    private val toggleMember: MutableState<Member?>,
    private val err: MutableState<String?>,
    private val busy: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val r = ApiClient.service.downlineToggle(m.id)
            if (r.success) {
                // The new active value is taken from the response rather than by flipping
                // m.active, so the local list matches what the server reports.
                patchMember(members, stats, m.id, active = r.active)
                toast.value = r.message ?: "Updated"
                // toggleMember is cleared only on success, so after a failure the same member
                // stays selected.
                toggleMember.value = null
            } else err.value = r.message ?: "Failed."
        } catch (e: Exception) {
            err.value = "Network error. Try again."
        } finally {
            busy.value = false
        }
    }
}
