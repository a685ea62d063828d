/*
 * Renders a Submit button that sends a new complaint and, on success, closes the add form and
 * refreshes the list. The form fields and screen flags are caller-owned MutableState holders, so
 * writes here update the caller's UI. The network call runs in the caller's coroutine scope, not
 * during composition.
 */
package com.business.goter.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.business.goter.data.ApiClient
import com.business.goter.data.Complaint
import com.business.goter.data.RaiseComplaintRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ComplaintsSubmitButton(
    private val scope: CoroutineScope,
    private val subject: MutableState<String>,
    private val message: MutableState<String>,
    private val txnId: MutableState<String>,
    private val toast: MutableState<String?>,
    private val showAdd: MutableState<Boolean>,
    private val list: MutableState<List<Complaint>>
) {

    @Composable
    operator fun invoke() {
        TextButton(onClick = {
            // Subject and message are required; the transaction id is optional
            if (subject.value.isBlank() || message.value.isBlank()) return@TextButton

            scope.launch {
                try {
                    // A blank transaction id is sent as null rather than as an empty string.
                    val res = ApiClient.service.raiseComplaint(
                        RaiseComplaintRequest(
                            subject = subject.value,
                            message = message.value,
                            txnid = txnId.value.ifBlank { null }
                        )
                    )
                    // The toast shows the server's own reply text.
                    toast.value = res.message
                    showAdd.value = false
                    // The list reload reuses the same scope and list state once the form is
                    // hidden.
                    reloadComplaints(scope, list)
                } catch (e: Exception) {
                    // Any exception leaves showAdd unchanged, so the form stays open with its
                    // entered values.
                    toast.value = "Failed to submit"
                }
            }
        }) { Text("Submit") }
    }
}
