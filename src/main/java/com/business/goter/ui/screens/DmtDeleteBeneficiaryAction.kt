/*
 * Deletes one beneficiary by id in a coroutine launched on the given scope, then reloads the list
 * state.
 */
package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState
import com.business.goter.data.ApiClient
import com.business.goter.data.Ben
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DmtDeleteBeneficiaryAction(
    private val scope: CoroutineScope,
    private val b: Ben,
    private val toast: MutableState<String?>,
    private val list: MutableState<List<Ben>>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                ApiClient.service.deleteBeneficiary(b.id)
                // The reload runs only if the delete call returned without throwing; a failure in
                // either step shows the toast.
                dmtScreenReload(scope, list)
            } catch (e: Exception) { toast.value = "Delete failed" }
        }
    }
}
