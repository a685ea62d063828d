/*
 * Looks up DTH account info for the chosen operator and number, then writes the outcome into
 * shared Compose states: the info list on success, a message on failure, and possibly a prefilled
 * amount. The loading flag is set before the request and cleared in finally.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState
import com.business.goter.data.ApiClient
import com.business.goter.data.DthInfoItem
import com.business.goter.data.Operator
import kotlinx.coroutines.CoroutineScope

internal class RechargeDthInfoLookup(
    private val dthLoadingState: MutableState<Boolean>,
    private val dthMsgState: MutableState<String?>,
    private val dthInfoState: MutableState<List<DthInfoItem>>,
    private val operatorState: MutableState<Operator?>,
    private val numberState: MutableState<String>,
    private val amountState: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Clears earlier results first so stale info or messages never show during a new lookup.
        dthLoadingState.value = true
        dthMsgState.value = null
        dthInfoState.value = emptyList()
        try {
            // Needs an operator to be selected; a null operator throws here and ends up as the
            // generic failure message.
            val response = ApiClient.service.dthInfo(
                operatorState.value!!.code,
                numberState.value
            )
            if (response.ok) {
                dthInfoState.value = response.info
                // Prefer the server's suggestion, otherwise take the first amount-like entry with digits (rupees and paise kept)
                val suggested = response.suggest?.filter { it.isDigit() || it == '.' }?.takeIf { it.isNotBlank() }
                    ?: response.info.firstOrNull { item ->
                        val label = (item.label ?: "").lowercase()
                        // Labels are matched by substring after lowercasing, so "Monthly Amount"
                        // with value "Rs 299.00" qualifies and becomes "299.00".
                        listOf("amount", "recharge", "mrp", "monthly", "plan").any { it in label } &&
                            (item.value ?: "").any { it.isDigit() }
                    }?.value?.filter { it.isDigit() || it == '.' }?.takeIf { it.isNotBlank() }
                // With no suggestion, whatever amount is already entered stays unchanged.
                if (suggested != null) {
                    amountState.value = suggested
                }
            } else {
                dthMsgState.value = response.message ?: "No info found for this number."
            }
        } catch (_: Exception) {
            // Network, parsing and null-operator errors all map to this message.
            dthMsgState.value = "Could not fetch DTH info."
        } finally {
            // Runs on success and failure alike, so the spinner stops.
            dthLoadingState.value = false
        }
    }
}
