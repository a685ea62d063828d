/*
 * Shows the user's complaints as cards, with a dialog for filing a new complaint and a second
 * dialog for error text. ComplaintsScreen keeps the list, the filing dialog's visibility and the
 * error text in remembered MutableState holders. It hands the holders themselves, not their
 * values, to reloadComplaints and ComplaintsSubmitButton. The list loads once when the screen
 * enters composition. Each card shows only the fields that are present, and its date is formatted
 * by friendlyDate.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.business.goter.data.ApiClient
import com.business.goter.data.Complaint

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun ComplaintsScreen(onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Each state exists both as a holder and as a delegated var: the var is for reads and writes
    // in this function, and the holder is what the helper functions receive.
    val listState = remember { mutableStateOf<List<Complaint>>(emptyList()) }
    var list by listState
    val showState = remember { mutableStateOf(false) }
    var show by showState
    val errState = remember { mutableStateOf<String?>(null) }
    var err by errState

    // Every reload runs in the screen's coroutine scope, so it is cancelled when the screen leaves
    // composition.
    fun reload(): Job = reloadComplaints(scope, listState)

    // The Unit key makes this run once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) { reload() }

    BrandScaffold("Complaints", onBack = onBack) { pad ->
        Box(Modifier.padding(pad).fillMaxSize()) {
            LazyColumn(Modifier.fillMaxSize().padding(12.dp)) {
                // Because reloadComplaints swallows errors, this placeholder also appears while
                // the first load is running and after a failed load.
                if (list.isEmpty()) item {
                    Box(Modifier.fillMaxWidth().padding(32.dp), Alignment.Center) { Text("No complaints yet") }
                }
                items(list) { c ->
                    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
                        Column(Modifier.padding(12.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The title falls back from subject to txnid, then to a dash when
                                // both are null.
                                Text(c.subject ?: c.txnid ?: "—", fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                                // A null or empty status shows no chip at all.
                                if (!c.status.isNullOrEmpty()) StatusChip(c.status)
                            }
                            if (!c.ticket_no.isNullOrEmpty()) {
                                Spacer(Modifier.height(2.dp))
                                Text(c.ticket_no, fontSize = 11.sp, color = MaterialTheme.colorScheme.primary)
                            }
                            if (!c.message.isNullOrEmpty()) {
                                Spacer(Modifier.height(2.dp))
                                Text(c.message, fontSize = 12.sp)
                            }
                            if (!c.date.isNullOrEmpty()) {
                                Spacer(Modifier.height(2.dp))
                                Text(friendlyDate(c.date), fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            }
                        }
                    }
                }
            }

            // Setting show makes the filing dialog below appear on the next recomposition.
            ExtendedFloatingActionButton(
                text = { Text("New") },
                icon = { Icon(Icons.Default.Add, null) },
                onClick = { show = true },
                modifier = Modifier.align(Alignment.BottomEnd).padding(20.dp)
            )
        }
    }

    if (show) {
        // These fields are remembered inside the if block, so they are dropped when the dialog
        // closes and start empty the next time it opens.
        val subjectState = remember { mutableStateOf("") }
        var subject by subjectState
        val msgState = remember { mutableStateOf("") }
        var msg by msgState
        val txnidState = remember { mutableStateOf("") }
        var txnid by txnidState
        // ComplaintsSubmitButton is called with the screen's holders, and its result is then
        // invoked with no arguments as the confirm button content.
        AlertDialog(
            onDismissRequest = { show = false },
            confirmButton = { ComplaintsSubmitButton(scope, subjectState, msgState, txnidState, errState, showState, listState)() },
            dismissButton = { TextButton(onClick = { show = false }) { Text("Cancel") } },
            title = { Text("File Complaint") },
            text = { Column {
                OutlinedTextField(value = subject, onValueChange = { subject = it }, label = { Text("Subject") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(value = msg, onValueChange = { msg = it }, label = { Text("Describe the issue") }, modifier = Modifier.fillMaxWidth().height(100.dp))
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(value = txnid, onValueChange = { txnid = it }, label = { Text("Transaction ID (optional)") }, modifier = Modifier.fillMaxWidth(), singleLine = true)
            } }
        )
    }

    // One-shot message dialog
    err?.let { text ->
        AlertDialog(
            onDismissRequest = { err = null },
            confirmButton = { TextButton(onClick = { err = null }) { Text("OK") } },
            text = { Text(text) }
        )
    }
}

/**
 * A successful call replaces the whole list with the response's data. Any Exception is caught and
 * ignored, so the previous list stays on screen and no error is shown.
 */
internal fun reloadComplaints(scope: CoroutineScope, list: MutableState<List<Complaint>>): Job = scope.launch {
    try { list.value = ApiClient.service.complaints().data } catch (e: Exception) {}
}

@Composable
private fun StatusChip(status: String) {
    // Matching ignores case, so "Closed" and "resolved" are green and "Rejected" is red. Any other
    // status, such as "pending", gets amber.
    val c = when (status.lowercase()) {
        "resolved", "closed" -> Color(0xFF16A34A)
        "rejected" -> Color(0xFFDC2626)
        else -> Color(0xFFD97706)
    }
    // Only the first character is uppercased, so "in progress" becomes "In progress". The
    // background uses the chip's own colour at 12% alpha.
    Text(
        status.replaceFirstChar { it.uppercase() },
        Modifier.clip(RoundedCornerShape(8.dp)).background(c.copy(alpha = 0.12f)).padding(horizontal = 8.dp, vertical = 2.dp),
        color = c, fontSize = 10.5.sp, fontWeight = FontWeight.Bold
    )
}

/**
 * An ISO timestamp with an offset is reformatted as day, short month name, year and 12-hour time
 * with AM/PM. The month name comes from the default locale.
 */
private fun friendlyDate(iso: String): String = runCatching {
    OffsetDateTime.parse(iso).format(DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a"))
}.getOrElse { iso.take(16).replace("T", " ") }
