/*
 * Renders a Save button that sends a member's auto-refill settings (enabled flag, minimum balance,
 * refill amount and PIN) to the server and writes the outcome into Compose state owned by the
 * caller. A click clears err and sets busy, then runs the request in the supplied scope; busy is
 * cleared in finally on every outcome, so the spinner shows only while the call runs. On success
 * the member list and stats are patched, the dashboard reloaded, a toast set and autoMember
 * cleared; on failure only err changes.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.business.goter.data.ApiClient
import com.business.goter.data.AutoRefillRequest
import com.business.goter.data.DownlineStats
import com.business.goter.data.Member
import com.business.goter.ui.AppViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The states are held by reference, so writes here show up in the caller's composition; minV and
 * amtV are fixed when the object is built, while on and pin are read when the click runs.
 */
class DownlineAutoRefillSaveButton(
    private val err: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val member: Member,
    private val on: MutableState<Boolean>,
    private val minV: Double,
    private val amtV: Double,
    private val pin: MutableState<String>,
    private val vm: AppViewModel,
    private val canSave: Boolean,
    private val members: MutableState<List<Member>>,
    private val stats: MutableState<DownlineStats?>,
    private val toast: MutableState<String?>,
    private val autoMember: MutableState<Member?>
) {
    @Composable
    operator fun invoke() {
        // err is reset before the call so a message from an earlier failed attempt does not stay
        // on screen while the new request runs.
        val onClick: () -> Unit = {
            err.value = null
            busy.value = true
            scope.launch {
                try {
                    val response = ApiClient.service.downlineAutoRefill(
                        member.id,
                        AutoRefillRequest(
                            on.value,
                            minV,
                            amtV,
                            pin.value
                        )
                    )
                    if (response.success) {
                        // Only a positive balance from the server replaces the member's balance
                        val balance = if (response.member_balance > 0.0) {
                            // For example, a reply of 120.5 is passed on, while 0.0 or -5.0
                            // becomes null.
                            response.member_balance
                        } else {
                            null
                        }
                        patchMember(
                            members,
                            stats,
                            member.id,
                            balance,
                            autoRefillEnabled = response.auto_refill_enabled,
                            autoRefillMinBalance = response.auto_refill_min_balance,
                            autoRefillAmount = response.auto_refill_amount
                        )
                        vm.loadDashboard()
                        // A null server message falls back to a fixed text, and autoMember is
                        // cleared only here, so after a failure it stays set and err holds the
                        // reason.
                        toast.value = response.message ?: "Auto refill updated."
                        autoMember.value = null
                    } else {
                        err.value = response.message ?: "Failed."
                    }
                } catch (e: Exception) {
                    // Any exception, including a failed response parse, gets the same message and
                    // its cause is dropped.
                    err.value = "Network error. Try again."
                } finally {
                    busy.value = false
                }
            }
        }
        Button(
            onClick = onClick,
            enabled = canSave,
            colors = ButtonDefaults.buttonColors(containerColor = GreenC)
        ) {
            if (busy.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                Text(text = "Save", fontWeight = FontWeight.Bold)
            }
        }
    }
}
