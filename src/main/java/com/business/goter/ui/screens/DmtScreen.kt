package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.business.goter.data.ApiClient
import com.business.goter.data.Ben
import com.business.goter.data.BenReq
import com.business.goter.data.TransferReq

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun DmtScreen(onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    var beneficiaries by remember { mutableStateOf<List<Ben>>(emptyList()) }
    var showAddBen by remember { mutableStateOf(false) }
    var transferTo by remember { mutableStateOf<Ben?>(null) }
    var toast by remember { mutableStateOf<String?>(null) }

    fun loadBens(): Job =
        scope.launch {
            // On failure the current list is kept
            try { beneficiaries = ApiClient.service.beneficiaries().data } catch (_: Exception) {}
        }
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
                items(beneficiaries) { b ->
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp),
                        shape = RoundedCornerShape(6.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
                    ) {
                        Row(Modifier.fillMaxWidth().padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(b.name, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Bold)
                                Text("A/C: ${b.account ?: "—"}", style = MaterialTheme.typography.bodySmall)
                                Text("IFSC: ${b.ifsc ?: "—"}", style = MaterialTheme.typography.bodySmall)
                            }
                            Button(
                                onClick = { transferTo = b },
                                colors = ButtonDefaults.buttonColors(containerColor = RedCard),
                            ) { Text("Transfer") }
                        }
                    }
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

    if (showAddBen) AddBenDialog(
        onClose = { showAddBen = false },
        onAdded = { msg -> toast = msg; showAddBen = false; loadBens() },
    )

    transferTo?.let { ben ->
        TransferDialog(
            ben = ben,
            onClose = { transferTo = null },
            onResult = { msg -> toast = msg; transferTo = null },
        )
    }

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
    var name by remember { mutableStateOf("") }
    var account by remember { mutableStateOf("") }
    var ifsc by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = {
            TextButton(onClick = {
                scope.launch {
                    try {
                        ApiClient.service.registerBeneficiary(
                            BenReq(name = name, account = account, ifsc = ifsc.uppercase()),
                        )
                        onAdded("Beneficiary added")
                    } catch (e: Exception) {
                        onAdded(ApiClient.parseError(e))
                    }
                }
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
            }
        },
    )
}

@Composable
private fun TransferDialog(ben: Ben, onClose: () -> Unit, onResult: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    var amount by remember { mutableStateOf("") }
    var pin by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }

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
                    scope.launch {
                        try {
                            val resp = ApiClient.service.dmtTransfer(
                                TransferReq(name = ben.name, account = ben.account.orEmpty(), ifsc = ben.ifsc.orEmpty(), amount = amt, pin = pin),
                            )
                            onResult(resp.message)
                        } catch (e: Exception) {
                            onResult(ApiClient.parseError(e))
                        } finally {
                            busy = false
                            pin = ""
                        }
                    }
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
