/*
 * Shows the money-transfer screen: a list of saved beneficiaries, a button that opens a
 * registration dialog, and a transfer dialog for one chosen beneficiary. The screen keeps the
 * list, the transfer target and a message in remembered state, and passes these same state holders
 * to the row and request builders so they can change them. Reloading goes through dmtScreenReload,
 * which runs the API call on the screen's coroutine scope. Either dialog reports back with a
 * message string, which the screen shows in an alert until the user dismisses it.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.business.goter.data.ApiClient
import com.business.goter.data.Ben

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun DmtScreen(onBack: () -> Unit) {
    // Every load and the dialogs' requests run on composition-bound scopes, so leaving the screen
    // cancels them.
    val scope = rememberCoroutineScope()
    // The MutableState object is kept as well as its delegated value, because dmtScreenReload and
    // each row need the holder itself to write through.
    val list = remember { mutableStateOf<List<Ben>>(emptyList()) }
    val beneficiaries by list
    var showAddBen by remember { mutableStateOf(false) }
    val transferToState = remember { mutableStateOf<Ben?>(null) }
    var transferTo by transferToState
    val toastState = remember { mutableStateOf<String?>(null) }
    var toast by toastState

    // Returns the Job, so a caller can track the reload; the callers here ignore it.
    fun loadBens(): Job = dmtScreenReload(scope, list)
    // A Unit key makes this run only on first composition, not on every recomposition.
    LaunchedEffect(Unit) { loadBens() }

    BrandScaffold(
        title = "Money Transfer",
        onBack = onBack,
    ) { p ->
        Box(
            Modifier
                .padding(p)
                .fillMaxSize(),
        ) {
            LazyColumn(
                Modifier
                    .fillMaxSize()
                    .padding(12.dp),
            ) {
                // The list starts empty and stays as it is if the load fails, so this hint also
                // shows while loading and after a failed load.
                if (beneficiaries.isEmpty()) {
                    item {
                        Text(
                            "No saved beneficiaries yet. Tap + to add one.",
                            style = MaterialTheme.typography.bodyMedium,
                            color = Blue700,
                            modifier = Modifier.padding(vertical = 20.dp),
                        )
                    }
                }
                items(beneficiaries.size) {
                    // Each row gets the list, the message state and the transfer-target state that
                    // this screen reads, so anything a row writes to them shows up here on the
                    // next recomposition; the returned item lambda is called with this item scope
                    // and the index.
                    DmtBeneficiaryItem(beneficiaries, scope, toastState, list, transferToState)(this, it)
                }
            }
            ExtendedFloatingActionButton(
                onClick = { showAddBen = true },
                icon = { Icon(Icons.Default.Add, contentDescription = null) },
                text = { Text("ADD") },
                modifier = Modifier.align(Alignment.BottomEnd).padding(20.dp),
            )
        }
    }

    // After a successful registration the dialog closes and the list reloads, so the new
    // beneficiary appears without leaving the screen.
    if (showAddBen) AddBenDialog(
        onClose = { showAddBen = false },
        onAdded = { msg -> toast = msg; showAddBen = false; loadBens() },
    )

    // A non-null transferTo both opens this dialog and chooses its beneficiary; clearing it closes
    // the dialog.
    transferTo?.let { ben ->
        TransferDialog(
            ben = ben,
            onClose = { transferTo = null },
            onResult = { msg -> toast = msg; transferTo = null },
        )
    }

    // A message from a dialog stays up until OK or dismiss sets it back to null.
    toast?.let { msg ->
        AlertDialog(
            onDismissRequest = { toast = null },
            confirmButton = { TextButton(onClick = { toast = null }) { Text("OK") } },
            text = { Text(msg) },
        )
    }
}

@Composable
private fun AddBenDialog(onClose: () -> Unit, onAdded: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    // Each field keeps its state holder as well as its value, because the request builder reads
    // the current entries and writes the error through these holders.
    val nameState = remember { mutableStateOf("") }
    var name by nameState
    val accountState = remember { mutableStateOf("") }
    var account by accountState
    val ifscState = remember { mutableStateOf("") }
    var ifsc by ifscState
    val errState = remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            TextButton(onClick = {
                scope.launch(block = DmtAddBeneficiaryRequest(onAdded, nameState, accountState, ifscState, errState))
            }) { Text("Register") }
        },
        dismissButton = { TextButton(onClick = onClose) { Text("Cancel") } },
        title = { Text("Register Beneficiary") },
        text = {
            Column {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    label = { Text("Beneficiary Name") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                // Only digits are kept, with no length cap; pasted spaces or dashes are removed.
                OutlinedTextField(
                    value = account,
                    onValueChange = { account = it.filter { ch -> ch.isDigit() } },
                    label = { Text("Account Number") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = ifsc,
                    onValueChange = { ifsc = it.uppercase() },
                    label = { Text("IFSC Code") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The error line shows only when the request has set errState to a non-null
                // string.
                errState.value?.let { Text(it, color = RedCard) }
            }
        },
    )
}

@Composable
private fun TransferDialog(ben: Ben, onClose: () -> Unit, onResult: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    var amount by remember { mutableStateOf("") }
    val pinState = remember { mutableStateOf("") }
    var pin by pinState
    // busy disables Transfer so a second tap cannot send a second request; only the request, which
    // receives busyState, can clear it.
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState

    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            TextButton(
                enabled = !busy,
                onClick = {
                    val amt = amount.toDoubleOrNull() ?: 0.0
                    // Needs an amount of at least 1 and a full 4-digit PIN
                    if (amt < 1 || pin.length != 4) return@TextButton
                    busy = true
                    scope.launch(block = DmtTransferRequest(ben, amt, onResult, pinState, busyState))
                },
            ) { Text("Transfer") }
        },
        dismissButton = { TextButton(onClick = onClose) { Text("Cancel") } },
        title = { Text("Transfer to ${ben.name}") },
        text = {
            Column {
                OutlinedTextField(
                    value = amount,
                    onValueChange = { amount = it.filter { ch -> ch.isDigit() } },
                    label = { Text("Amount") },
                    prefix = { Text("₹") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = pin,
                    onValueChange = { pin = it.filter { ch -> ch.isDigit() }.take(4) },
                    label = { Text("4-digit PIN") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
    )
}

/**
 * Module-wide colours: Blue700 for the empty-list hint, RedCard for the registration error.
 */
internal val Blue700 = Color(0xFF1976D2)
internal val RedCard = Color(0xFFD32F2F)

// Reloads the beneficiary list; on failure the current list is kept.
internal fun dmtScreenReload(scope: CoroutineScope, list: MutableState<List<Ben>>): Job =
    scope.launch {
        // Any exception from the call or from reading data is swallowed, so the screen shows no
        // error and keeps the old list.
        try { list.value = ApiClient.service.beneficiaries().data } catch (_: Exception) {}
    }
