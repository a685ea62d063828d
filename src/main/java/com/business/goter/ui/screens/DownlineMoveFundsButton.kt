/*
 * Renders the button that moves funds to a downline member, labelled with the amount typed so far.
 * A click clears err, sets busy and launches a DownlineMoveFundsRequest as the coroutine body in
 * the caller's scope. The request receives the amount, PIN, note, member and the shared states,
 * err and busy included. invoke itself only reads busy and amount, so the spinner and label follow
 * whatever the request and the caller write to them.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.business.goter.data.DownlineStats
import com.business.goter.data.Member
import com.business.goter.ui.AppViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * amt is the Double handed to the request, while amount is the raw text used only for the label;
 * the caller supplies the two separately.
 */
class DownlineMoveFundsButton(
    private val err: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val amt: Double,
    private val pin: MutableState<String>,
    private val note: MutableState<String>,
    private val member: Member,
    private val vm: AppViewModel,
    private val canSubmit: Boolean,
    private val members: MutableState<List<Member>>,
    private val stats: MutableState<DownlineStats?>,
    private val toast: MutableState<String?>,
    private val fundMember: MutableState<Member?>,
    private val amount: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        val onClick: () -> Unit = {
            err.value = null
            busy.value = true
            scope.launch(
                block = DownlineMoveFundsRequest(
                    amt, member, vm, pin, note, members, stats, toast, fundMember, err, busy
                )
            )
        }
        Button(
            onClick = onClick,
            enabled = canSubmit,
            colors = ButtonDefaults.buttonColors(containerColor = GreenC)
        ) {
            if (busy.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                // A blank entry shows as ₹0: an empty field reads "Add ₹0", and "250" reads "Add
                // ₹250".
                val amountValue = amount.value
                Text(
                    text = "Add ₹" + (if (amountValue.isBlank()) "0" else amountValue),
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
