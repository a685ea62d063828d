package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState

import com.business.goter.data.ApiClient
import com.business.goter.data.DownlineStats
import com.business.goter.data.FundMoveRequest
import com.business.goter.data.Member
import com.business.goter.ui.AppViewModel

import kotlinx.coroutines.CoroutineScope

// Moves funds to a downline member (or reverses them back) with the PIN and patches the local list.
internal class DownlineMoveFundsRequest(
    private val amt: Double,
    private val member: Member,
    private val vm: AppViewModel,
    private val pin: MutableState<String>,
    private val note: MutableState<String>,
    private val members: MutableState<List<Member>>,
    private val stats: MutableState<DownlineStats?>,
    private val toast: MutableState<String?>,
    private val fundMember: MutableState<Member?>,
    private val err: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    private val reverse: Boolean = false,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // A blank note is sent as null, not as an empty string; for example, "   " becomes
            // null.
            val body = FundMoveRequest(amt, pin.value, note.value.trim().ifBlank { null })
            // reverse selects the endpoint; both endpoints take the same body.
            val r = if (reverse) ApiClient.service.downlineReverse(member.id, body)
                    else ApiClient.service.downlineTransfer(member.id, body)
            if (r.success) {
                // Only the balance is patched, but patchMember also recounts the active count and
                // the total balance in stats.
                patchMember(members, stats, member.id, balance = r.member_balance)
                vm.loadDashboard()
                toast.value = r.message ?: "Funds moved."
                fundMember.value = null
            } else err.value = r.message ?: "Failed."
        } catch (e: Exception) {
            // The message comes from ApiClient.parseError rather than fixed network text.
            err.value = ApiClient.parseError(e)
        } finally {
            busy.value = false
        }
    }
}
