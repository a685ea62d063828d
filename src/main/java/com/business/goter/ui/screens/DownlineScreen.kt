package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.data.ApiClient
import com.business.goter.data.DownlineStats
import com.business.goter.data.Member
import com.business.goter.ui.AppViewModel
import kotlinx.coroutines.launch

internal val GreenC = Color(0xFF16A34A)
internal val Mist = Color(0xFF94A3B8)

/**
 * Lists the caller's downline with search and a status filter. It also has dialogs to move funds,
 * set auto-refill, toggle active state and add a member.
 */
@Composable
fun DownlineScreen(model: AppViewModel, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    val primary = MaterialTheme.colorScheme.primary
    val members = remember { mutableStateOf<List<Member>>(emptyList()) }
    val stats = remember { mutableStateOf<DownlineStats?>(null) }
    val role = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val toast = remember { mutableStateOf<String?>(null) }
    val query = remember { mutableStateOf("") }
    val statusFilter = remember { mutableStateOf("all") }
    val showAdd = remember { mutableStateOf(false) }
    val fundMember = remember { mutableStateOf<Member?>(null) }
    val autoMember = remember { mutableStateOf<Member?>(null) }
    // Each dialog is open while its state is non-null (or true for showAdd); resetting that state
    // closes it.
    val toggleMember = remember { mutableStateOf<Member?>(null) }

    // Unit key: loads once when the screen enters composition, not on each recomposition.
    LaunchedEffect(Unit) { reload(role, members, stats, loading) }

    // The query is trimmed and lowercased. Names match case-insensitively and mobiles by plain
    // substring, so "ra" matches "Ravi" and "98" matches any mobile containing 98.
    val q = query.value.trim().lowercase()
    // "all" keeps everyone. Any other value keeps active members only when it equals "active", so
    // every other value acts as inactive.
    val shown = members.value.filter {
        (statusFilter.value == "all" || (statusFilter.value == "active") == it.active) &&
            (q.isEmpty() || it.name.orEmpty().lowercase().contains(q) || it.mobile.orEmpty().contains(q))
    }
    // Before the first load role is empty, so the title reads "Manage Retailers" until the server
    // reports another role.
    val title = if (role.value.uppercase() == "MASTER_DISTRIBUTOR") "Manage Distributors" else "Manage Retailers"

    BrandScaffold(title, onBack) { pad ->
        Box(Modifier.padding(pad).fillMaxSize()) {
            LazyColumn(Modifier.fillMaxSize()) {
                item { DownlineStatsRow(stats, members) }
                item { DownlineFilters(query, primary, statusFilter) }
                // Covers both "still loading" and "filter matches nothing": a spinner while
                // loading, otherwise the empty text.
                if (shown.isEmpty()) item {
                    Box(Modifier.fillMaxWidth().padding(32.dp), Alignment.Center) {
                        if (loading.value) CircularProgressIndicator() else Text("No members found", color = Mist)
                    }
                }
                items(shown) { m ->
                    Surface(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 5.dp),
                        shape = RoundedCornerShape(14.dp), color = Color.White, shadowElevation = 1.dp) {
                        Column(Modifier.padding(12.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Box(Modifier.size(38.dp).clip(CircleShape).background(primary.copy(0.12f)), contentAlignment = Alignment.Center) {
                                    // The first character of the trimmed name, or '#' when the
                                    // name is null or blank.
                                    Text((m.name?.trim()?.firstOrNull() ?: '#').uppercase(), color = primary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                                }
                                Spacer(Modifier.width(12.dp))
                                Column(Modifier.weight(1f)) {
                                    Text(m.name ?: "—", color = Ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                                    Text(m.mobile.orEmpty(), color = Mist, fontSize = 11.sp)
                                }
                                Column(horizontalAlignment = Alignment.End) {
                                    // Grouped with two decimals in the default locale; for
                                    // example, 12345.5 shows as "12,345.50".
                                    Text("₹${"%,.2f".format(m.balance)}", color = Ink, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                    Text(if (m.active) "Active" else "Inactive", color = if (m.active) GreenC else Color(0xFFDC2626), fontSize = 10.sp)
                                }
                            }
                            // "%,.0f" rounds to whole rupees, so 1500.4 shows as "1,500".
                            if (m.auto_refill_enabled) Text(
                                "Auto-refill ₹${"%,.0f".format(m.auto_refill_amount)} below ₹${"%,.0f".format(m.auto_refill_min_balance)}",
                                color = GreenC, fontSize = 11.sp, modifier = Modifier.padding(top = 6.dp))
                            Row(Modifier.fillMaxWidth().padding(top = 4.dp)) {
                                TextButton(onClick = { fundMember.value = m }) { Text("Move Funds") }
                                TextButton(onClick = { autoMember.value = m }) { Text("Auto-refill") }
                                Spacer(Modifier.weight(1f))
                                TextButton(onClick = { toggleMember.value = m }) { Text(if (m.active) "Deactivate" else "Activate") }
                            }
                        }
                    }
                }
                // Extra bottom space lets the last card scroll clear of the floating button.
                item { Spacer(Modifier.height(88.dp)) }
            }
            ExtendedFloatingActionButton(onClick = { showAdd.value = true }, modifier = Modifier.align(Alignment.BottomEnd).padding(20.dp)) {
                Icon(Icons.Default.Add, null)
                Text("Add Member", Modifier.padding(start = 8.dp))
            }
        }
    }

    // Move funds to the member ("Add ₹…") or take them back ("Reverse"), with the PIN.
    fundMember.value?.let { member ->
        val err = remember(member.id) { mutableStateOf<String?>(null) }
        // Keyed on member.id, so switching straight to another member starts with fresh fields.
        // Closing the dialog drops this state anyway.
        val busy = remember(member.id) { mutableStateOf(false) }
        val amount = remember(member.id) { mutableStateOf("") }
        val pin = remember(member.id) { mutableStateOf("") }
        val note = remember(member.id) { mutableStateOf("") }
        // Unparseable text such as "1.2.3" or "." becomes 0.0, which keeps canSubmit false.
        val amt = amount.value.toDoubleOrNull() ?: 0.0
        // Needs a positive amount, a PIN of exactly 4 digits and no request in flight; "0" or an
        // empty PIN blocks both buttons.
        val canSubmit = amt > 0 && pin.value.length == 4 && !busy.value
        AlertDialog(
            onDismissRequest = { fundMember.value = null },
            confirmButton = {
                DownlineMoveFundsButton(err, busy, scope, amt, pin, note, member, model, canSubmit,
                    members, stats, toast, fundMember, amount)()
            },
            dismissButton = {
                Row {
                    // Reverse uses the same guard and fields as the confirm button, with reverse =
                    // true.
                    TextButton(enabled = canSubmit, onClick = {
                        err.value = null
                        busy.value = true
                        scope.launch(block = DownlineMoveFundsRequest(
                            amt, member, model, pin, note, members, stats, toast, fundMember, err, busy, reverse = true))
                    }) { Text("Reverse") }
                    TextButton(onClick = { fundMember.value = null }) { Text("Cancel") }
                }
            },
            title = { Text("Move funds · ${member.name ?: member.mobile.orEmpty()}") },
            text = {
                Column {
                    // Shows the member as captured when the dialog opened; patchMember replaces
                    // list entries, not this object.
                    Text("Member balance ₹${"%,.2f".format(member.balance)}", color = Mist, fontSize = 12.sp)
                    Spacer(Modifier.height(8.dp))
                    DlField(amount, "Amount", KeyboardType.Number)
                    DlField(note, "Note (optional)")
                    DlField(pin, "4-digit PIN", KeyboardType.NumberPassword)
                    err.value?.let { Text(it, color = Color(0xFFDC2626), fontSize = 12.sp) }
                }
            }
        )
    }

    // Auto-refill: top the member up by an amount whenever their balance drops below a minimum.
    autoMember.value?.let { member ->
        val err = remember(member.id) { mutableStateOf<String?>(null) }
        val busy = remember(member.id) { mutableStateOf(false) }
        val on = remember(member.id) { mutableStateOf(member.auto_refill_enabled) }
        // Pre-filled from the stored settings. "%.0f" rounds half up, so 499.5 shows as "500", and
        // saving unchanged sends the rounded value.
        val min = remember(member.id) { mutableStateOf("%.0f".format(member.auto_refill_min_balance)) }
        val amount = remember(member.id) { mutableStateOf("%.0f".format(member.auto_refill_amount)) }
        val pin = remember(member.id) { mutableStateOf("") }
        // Only the PIN and busy are checked; blank amount fields are saved as 0.0.
        val canSave = pin.value.length == 4 && !busy.value
        AlertDialog(
            onDismissRequest = { autoMember.value = null },
            confirmButton = {
                DownlineAutoRefillSaveButton(err, busy, scope, member, on, min.value.toDoubleOrNull() ?: 0.0,
                    amount.value.toDoubleOrNull() ?: 0.0, pin, model, canSave, members, stats, toast, autoMember)()
            },
            dismissButton = { TextButton(onClick = { autoMember.value = null }) { Text("Cancel") } },
            title = { Text("Auto-refill · ${member.name ?: member.mobile.orEmpty()}") },
            text = {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Auto-refill enabled", Modifier.weight(1f), fontSize = 13.sp)
                        Switch(checked = on.value, onCheckedChange = { on.value = it })
                    }
                    DlField(min, "Refill when balance below", KeyboardType.Number)
                    DlField(amount, "Refill amount", KeyboardType.Number)
                    DlField(pin, "4-digit PIN", KeyboardType.NumberPassword)
                    err.value?.let { Text(it, color = Color(0xFFDC2626), fontSize = 12.sp) }
                }
            }
        )
    }

    toggleMember.value?.let { m ->
        val err = remember(m.id) { mutableStateOf<String?>(null) }
        val busy = remember(m.id) { mutableStateOf(false) }
        // The confirm button is red when it will deactivate and green when it will activate.
        AlertDialog(
            onDismissRequest = { toggleMember.value = null },
            confirmButton = {
                Button(
                    onClick = {
                        err.value = null
                        busy.value = true
                        scope.launch(block = DownlineToggleActiveRequest(m, members, stats, toast, toggleMember, err, busy))
                    },
                    enabled = !busy.value,
                    colors = ButtonDefaults.buttonColors(containerColor = if (m.active) Color(0xFFDC2626) else GreenC)
                ) { DownlineToggleButtonContent(m, busy)(this) }
            },
            dismissButton = { TextButton(onClick = { toggleMember.value = null }) { Text("Cancel") } },
            title = { Text((if (m.active) "Deactivate " else "Activate ") + (m.name ?: m.mobile.orEmpty()) + "?") },
            text = {
                Column {
                    Text(if (m.active) "The member won't be able to transact until activated again." else "The member will be able to transact again.", fontSize = 13.sp)
                    err.value?.let { Text(it, color = Color(0xFFDC2626), fontSize = 12.sp) }
                }
            }
        )
    }

    // The remember calls have no key. The fields still start empty on each open, because this
    // block leaves composition when showAdd is false.
    if (showAdd.value) {
        val name = remember { mutableStateOf("") }
        val email = remember { mutableStateOf("") }
        val mobile = remember { mutableStateOf("") }
        val pass = remember { mutableStateOf("") }
        val err = remember { mutableStateOf<String?>(null) }
        val busy = remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { showAdd.value = false },
            confirmButton = {
                Button(
                    onClick = {
                        err.value = null
                        busy.value = true
                        scope.launch(block = DownlineAddMemberRequest(
                            name, email, mobile, pass, showAdd, toast, role, members, stats, loading, err, busy))
                    },
                    enabled = !busy.value
                ) { DownlineCreateButtonContent(busy)(this) }
            },
            dismissButton = { TextButton(onClick = { showAdd.value = false }) { Text("Cancel") } },
            title = { Text("Add member") },
            text = {
                Column {
                    DlField(name, "Full name")
                    DlField(email, "Email", KeyboardType.Email)
                    DlField(mobile, "Mobile", KeyboardType.Phone)
                    DlField(pass, "Password", KeyboardType.Password)
                    err.value?.let { Text(it, color = Color(0xFFDC2626), fontSize = 12.sp) }
                }
            }
        )
    }

    // Every success path sets toast, so results appear as a dialog that needs OK or a dismiss.
    toast.value?.let { msg ->
        AlertDialog(
            onDismissRequest = { toast.value = null },
            confirmButton = { TextButton(onClick = { toast.value = null }) { Text("OK") } },
            text = { Text(msg) }
        )
    }
}

/** Loads the downline (members, stats and the caller's role) from the server. */
internal suspend fun reload(
    role: MutableState<String>,
    members: MutableState<List<Member>>,
    stats: MutableState<DownlineStats?>,
    loading: MutableState<Boolean>
) {
    // loading drives the spinner in the empty list row.
    loading.value = true
    try {
        // Failures are swallowed, so the previous list, stats and role stay as they were.
        val r = ApiClient.service.downline()
        // Role is overwritten only when the server sends one.
        r.role?.let { role.value = it }
        members.value = r.members
        stats.value = r.stats
    } catch (_: Exception) {
    } finally {
        loading.value = false
    }
}

/** Replaces the given fields of one member in the list and recounts the stats from the list. */
internal fun patchMember(
    members: MutableState<List<Member>>,
    stats: MutableState<DownlineStats?>,
    id: Int,
    balance: Double? = null,
    active: Boolean? = null,
    autoRefillEnabled: Boolean? = null,
    autoRefillMinBalance: Double? = null,
    autoRefillAmount: Double? = null
) {
    // Null arguments keep the existing value. An id not in the list changes no entry, but stats
    // are still recounted.
    members.value = members.value.map { m ->
        if (m.id != id) m else m.copy(
            balance = balance ?: m.balance,
            active = active ?: m.active,
            auto_refill_enabled = autoRefillEnabled ?: m.auto_refill_enabled,
            auto_refill_min_balance = autoRefillMinBalance ?: m.auto_refill_min_balance,
            auto_refill_amount = autoRefillAmount ?: m.auto_refill_amount
        )
    }
    // active and balance are recomputed from the local list, replacing the server figures; for
    // example, balances 100 and 250.5 total 350.5. Null stats stay null.
    stats.value = stats.value?.copy(active = members.value.count { it.active }, balance = members.value.sumOf { it.balance })
}

/**
 * A pill-shaped chip: filled with primary when selected, otherwise white with a light border.
 */
@Composable
internal fun DownlineFilterChip(label: String, selected: Boolean, primary: Color, onClick: () -> Unit) {
    Text(
        label,
        Modifier.clip(RoundedCornerShape(50))
            .background(if (selected) primary else Color.White)
            .border(1.dp, if (selected) primary else Color(0xFFE2E8F0), RoundedCornerShape(50))
            .clickable { onClick() }
            .padding(horizontal = 14.dp, vertical = 6.dp),
        color = if (selected) Color.White else Ink,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold
    )
}

@Composable
internal fun StatCard(modifier: Modifier, label: String, value: String, color: Color) {
    // maxLines = 1 keeps a long value from growing the card.
    Surface(modifier, shape = RoundedCornerShape(12.dp), color = Color.White, shadowElevation = 1.dp) {
        Column(Modifier.padding(10.dp)) {
            Text(value, color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            Text(label, color = Mist, fontSize = 10.sp)
        }
    }
}

@Composable
private fun DlField(state: MutableState<String>, label: String, type: KeyboardType = KeyboardType.Text) {
    // Masked input for both Password and NumberPassword.
    val secret = type == KeyboardType.Password || type == KeyboardType.NumberPassword
    OutlinedTextField(
        value = state.value,
        onValueChange = {
            state.value = when (type) {
                // PIN input keeps digits only, capped at 4; pasting "12a345" gives "1234".
                KeyboardType.NumberPassword -> it.filter { ch -> ch.isDigit() }.take(4)
                // Keeps digits and dots only, so "1.2.3" can be typed; callers parse it to 0.0.
                KeyboardType.Number -> it.filter { ch -> ch.isDigit() || ch == '.' }
                else -> it
            }
        },
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = type),
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)
    )
}
