/*
 * Shows the signed-in user's profile card, account actions, links to other routes and a logout
 * button, and runs the dialogs that change the profile, password and PIN. ProfileScreen fetches
 * the user with ApiClient.service.me() on entry and keeps the result in me, and the dialog string
 * picks which single dialog is open. Every dialog reports back through onDone, which closes the
 * dialog, shows the message in a toast dialog and reloads the profile, so changes such as has_pin
 * appear after the reload. The biometric switch writes straight to Prefs. ProfileField is the
 * shared input and limits NumberPassword fields to 4 digits.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Pin
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.Prefs
import com.business.goter.data.ApiClient
import com.business.goter.data.ProfileRequest
import com.business.goter.data.RemovePinRequest
import com.business.goter.data.UserDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun ProfileScreen(back: () -> Unit, navigate: (String) -> Unit, logout: () -> Unit) {
    val scope = rememberCoroutineScope()
    val primary = MaterialTheme.colorScheme.primary
    // me stays null until the first load succeeds, and the card shows placeholders until then.
    var me by remember { mutableStateOf<UserDto?>(null) }
    // A null or unlisted value shows no dialog.
    var dialog by remember { mutableStateOf<String?>(null) }   // edit | password | pin | removePin
    var toast by remember { mutableStateOf<String?>(null) }
    // The value is read from Prefs once. setBiometric updates both Prefs and this state so the
    // switch and the stored setting stay in step.
    var biometric by remember { mutableStateOf(Prefs.biometricEnabled) }
    fun setBiometric(on: Boolean) { Prefs.biometricEnabled = on; biometric = on }

    // Launches in the screen scope and returns the Job without waiting. On failure, me keeps its
    // old value and a toast explains.
    fun reload(): Job = scope.launch {
        try { me = ApiClient.service.me().user } catch (_: Exception) { toast = "Could not load profile" }
    }
    // Loads once when the screen enters composition.
    LaunchedEffect(Unit) { reload() }
    // Called on success and on failure alike, with either the server message or the parsed error.
    // The profile is reloaded in both cases.
    val onDone: (String) -> Unit = { msg -> dialog = null; toast = msg; reload() }

    BrandScaffold("Profile", back) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), color = Color.White, shadowElevation = 2.dp) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(52.dp).clip(CircleShape).background(primary.copy(0.12f)), contentAlignment = Alignment.Center) {
                        // Uses the first character of the trimmed name, uppercased, or '#' when
                        // the name is missing or blank. A name of "  m..." shows "M".
                        Text((me?.name?.trim()?.firstOrNull() ?: '#').uppercase(), color = primary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.width(14.dp))
                    Column(Modifier.weight(1f)) {
                        Text(me?.name ?: "—", fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color(0xFF141A2E))
                        Text(me?.mobile.orEmpty(), fontSize = 12.sp, color = Color(0xFF64748B))
                        me?.email?.let { Text(it, fontSize = 12.sp, color = Color(0xFF64748B)) }
                        // Underscores in the role become spaces, and the parts are joined with " ·
                        // ". Missing parts are dropped, so with neither role nor KYC status the
                        // line is empty.
                        Text(listOfNotNull(me?.role?.replace("_", " "), me?.kyc_status?.let { "KYC $it" }).joinToString(" · "),
                            fontSize = 11.sp, color = primary, fontWeight = FontWeight.SemiBold)
                    }
                    // Shows ₹0.00 until the profile loads.
                    Text("₹${"%,.2f".format(me?.balance ?: 0.0)}", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFF141A2E))
                }
            }

            Spacer(Modifier.height(18.dp))
            Text("ACCOUNT", color = Color(0xFF8A94A6), fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.6.sp)
            Spacer(Modifier.height(10.dp))
            HsRow(Icons.Filled.Edit, "Edit profile", "Name, email and address", primary) { dialog = "edit" }
            Spacer(Modifier.height(8.dp))
            HsRow(Icons.Filled.Lock, "Change password", "Update your login password", primary) { dialog = "password" }
            Spacer(Modifier.height(8.dp))
            // The label reflects has_pin, but both cases open the same PIN dialog.
            HsRow(Icons.Filled.Pin, if (me?.has_pin == true) "Change PIN" else "Set PIN", "4-digit transaction PIN", primary) { dialog = "pin" }
            // Removal is offered only when the server reports an existing PIN.
            if (me?.has_pin == true) {
                Spacer(Modifier.height(8.dp))
                HsRow(Icons.Filled.LockOpen, "Remove PIN", "Confirm with your password", primary) { dialog = "removePin" }
            }
            Spacer(Modifier.height(8.dp))
            // Tapping anywhere on the row and flipping the switch both toggle the same setting.
            Surface(Modifier.fillMaxWidth().clickable { setBiometric(!biometric) }, shape = RoundedCornerShape(14.dp), color = Color.White, shadowElevation = 1.dp) {
                Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Fingerprint, null, Modifier.size(24.dp), tint = primary)
                    Spacer(Modifier.width(13.dp))
                    Text("Biometric unlock", Modifier.weight(1f), fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF141A2E))
                    Switch(checked = biometric, onCheckedChange = { setBiometric(it) })
                }
            }

            Spacer(Modifier.height(18.dp))
            Text("MORE", color = Color(0xFF8A94A6), fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.6.sp)
            Spacer(Modifier.height(10.dp))
            // Each entry is an icon, a title and the route passed to navigate. Only the KYC row
            // shows a status, with "pending" when the status is unknown.
            listOf(
                Triple(Icons.Filled.VerifiedUser, "KYC", "kyc"),
                Triple(Icons.Filled.Payments, "Earnings", "earnings"),
                Triple(Icons.Filled.Book, "Daybook", "daybook"),
                Triple(Icons.Filled.SwapHoriz, "Money Transfer", "dmt"),
                Triple(Icons.Filled.SupportAgent, "Help & Support", "help"),
                Triple(Icons.Filled.PrivacyTip, "Privacy Policy", "privacy"),
                Triple(Icons.Filled.Description, "Terms & Conditions", "terms"),
            ).forEach { (icon, title, route) ->
                HsRow(icon, title, if (route == "kyc") "Status: ${me?.kyc_status ?: "pending"}" else "Open $title", primary) { navigate(route) }
                Spacer(Modifier.height(8.dp))
            }

            Spacer(Modifier.height(10.dp))
            // Logout is delegated entirely to the caller.
            Button(onClick = logout, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626)),
                modifier = Modifier.fillMaxWidth().height(48.dp), shape = RoundedCornerShape(12.dp)) {
                Text("Logout", fontWeight = FontWeight.Bold)
            }
        }
    }

    // At most one dialog shows, because dialog holds a single value.
    when (dialog) {
        "edit" -> {
            // These states are remembered inside this branch, so they are forgotten when the
            // dialog closes and refilled from me when it opens again. Address always starts empty.
            val name = remember { mutableStateOf(me?.name.orEmpty()) }
            val email = remember { mutableStateOf(me?.email.orEmpty()) }
            val address = remember { mutableStateOf("") }
            AlertDialog(
                onDismissRequest = { dialog = null },
                confirmButton = { TextButton(onClick = {
                    scope.launch {
                        try {
                            // Values are trimmed, and a blank email or address is sent as null.
                            // The name is sent even when empty.
                            val r = ApiClient.service.updateProfile(ProfileRequest(name.value.trim(), email.value.trim().ifBlank { null }, address.value.trim().ifBlank { null }))
                            onDone(r.message ?: "Profile updated")
                        } catch (e: Exception) { onDone(ApiClient.parseError(e)) }
                    }
                }) { Text("Save") } },
                dismissButton = { TextButton(onClick = { dialog = null }) { Text("Cancel") } },
                title = { Text("Edit profile") },
                text = { Column {
                    ProfileField(name, "Name")
                    ProfileField(email, "Email", KeyboardType.Email)
                    ProfileField(address, "Address")
                } }
            )
        }
        "password" -> PasswordDialog(onDone) { dialog = null }
        "pin" -> PinDialog(onDone) { dialog = null }
        "removePin" -> {
            // The password field starts empty every time the removal dialog opens.
            val current = remember { mutableStateOf("") }
            AlertDialog(
                onDismissRequest = { dialog = null },
                confirmButton = { TextButton(onClick = {
                    scope.launch {
                        // The request carries only the current password; the fallback text is used
                        // when the server sends no message.
                        try { onDone(ApiClient.service.removePin(RemovePinRequest(current.value)).message ?: "PIN removed") }
                        catch (e: Exception) { onDone(ApiClient.parseError(e)) }
                    }
                }) { Text("Remove") } },
                dismissButton = { TextButton(onClick = { dialog = null }) { Text("Cancel") } },
                title = { Text("Remove PIN") },
                text = { ProfileField(current, "Current password", KeyboardType.Password) }
            )
        }
    }

    // Results appear as a modal that closes on OK or on tapping outside.
    toast?.let { m ->
        AlertDialog(onDismissRequest = { toast = null }, text = { Text(m) }, confirmButton = { TextButton(onClick = { toast = null }) { Text("OK") } })
    }
}

/**
 * Keeps its three fields local to the dialog and launches ProfileChangePassword with them and
 * onDone on Update; Cancel or dismissal calls onDismiss without any request. Its scope is tied to
 * the dialog's composition, so closing the dialog cancels any request still running from it.
 */
@Composable
private fun PasswordDialog(onDone: (String) -> Unit, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    val current = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirm = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = {
            scope.launch(block = ProfileChangePassword(onDone, current, newPassword, confirm))
        }) { Text("Update") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Change password") },
        text = { Column {
            ProfileField(current, "Current password", KeyboardType.Password)
            ProfileField(newPassword, "New password", KeyboardType.Password)
            ProfileField(confirm, "Confirm password", KeyboardType.Password)
        } }
    )
}

/**
 * Works like PasswordDialog but launches ProfileSetPin. Both PIN fields are NumberPassword, so
 * ProfileField keeps them to 4 digits.
 */
@Composable
private fun PinDialog(onDone: (String) -> Unit, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    val current = remember { mutableStateOf("") }
    val pin = remember { mutableStateOf("") }
    val confirm = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = {
            scope.launch(block = ProfileSetPin(onDone, current, pin, confirm))
        }) { Text("Save PIN") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Transaction PIN") },
        text = { Column {
            ProfileField(current, "Current password", KeyboardType.Password)
            ProfileField(pin, "New PIN", KeyboardType.NumberPassword)
            ProfileField(confirm, "Confirm PIN", KeyboardType.NumberPassword)
        } }
    )
}

@Composable
private fun ProfileField(state: MutableState<String>, label: String, type: KeyboardType = KeyboardType.Text) {
    // Password and NumberPassword fields are masked; all other types show plain text.
    val secret = type == KeyboardType.Password || type == KeyboardType.NumberPassword
    // NumberPassword input is reduced to at most 4 digits, so typing "12a345" leaves "1234". Other
    // types are kept as typed.
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = if (type == KeyboardType.NumberPassword) it.filter { ch -> ch.isDigit() }.take(4) else it },
        label = { Text(label) }, singleLine = true,
        visualTransformation = if (secret) PasswordVisualTransformation() else androidx.compose.ui.text.input.VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = type),
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)
    )
}
