/*
 * Builds an add-beneficiary request from the name, account and IFSC held in three Compose states
 * at the moment it is invoked. On success it passes the server's message to onAdded; any exception
 * sets err instead.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState
import com.business.goter.data.AddBenRequest
import com.business.goter.data.ApiClient
import kotlinx.coroutines.CoroutineScope

internal class DmtAddBeneficiaryRequest(
    private val onAdded: (String) -> Unit,
    private val name: MutableState<String>,
    private val acc: MutableState<String>,
    private val ifsc: MutableState<String>,
    private val err: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val res = ApiClient.service.addBeneficiary(
                AddBenRequest(
                    name.value,
                    acc.value,
                    ifsc.value
                )
            )
            // A null message falls back to the fixed text "Added".
            onAdded(res.message ?: "Added")
        } catch (e: Exception) { err.value = "Could not add beneficiary" }   // the dialog stays open with what was typed
    }
}
