/*
 * Builds the sign-up form and hands it to the view model. Each input is kept in remembered state
 * inside RegisterScreen and passed to small field wrappers that read and write it. submit
 * validates those values, calls vm.register and routes the three-way result to navigation, a
 * success message or an error text. RegLabel and RegBasicField give every field the same header
 * spacing and the same single-line outlined look.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.ui.AppViewModel

/** Sign-up form; the server either logs the new member in or asks them to wait for activation. */
@Composable
fun RegisterScreen(model: AppViewModel, back: () -> Unit, onRegistered: () -> Unit) {
    val vm = model
    // Plain remember keeps the typed values across recompositions, but not across activity
    // recreation such as rotation.
    val name = remember { mutableStateOf("") }
    val mobile = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    val confirm = remember { mutableStateOf("") }
    val ref = remember { mutableStateOf("") }
    // An empty string means nothing is shown; submit resets error before every attempt.
    val error = remember { mutableStateOf("") }
    val doneMsg = remember { mutableStateOf("") }
    // One show flag feeds both password fields and the toggle, so revealing the password also
    // reveals the confirmation.
    val show = remember { mutableStateOf(false) }

    BrandScaffold("Create account", back) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp)) {
            RegLabel("Full name") {}
            // The trailing () calls the freshly built wrapper's invoke operator, which draws the
            // field bound to the holder passed in.
            RegisterNameField(name)()
            RegLabel("Mobile number") { RegisterMobileCounter(mobile)() }
            RegisterMobileField(mobile)()
            RegLabel("Email (optional)") {}
            RegisterEmailField(email)()
            RegLabel("Password") { RegisterPasswordToggle(show)() }
            RegisterPasswordField(pass, show)()
            RegLabel("Confirm password") {}
            RegisterConfirmField(confirm, show)()
            RegLabel("Referred by (optional)") {}
            // The referrer field is the only wrapper given the view model, the onRegistered
            // callback and every other form holder.
            RegisterReferrerField(vm, onRegistered, ref, error, name, mobile, email, pass, confirm, doneMsg)()

            Spacer(Modifier.height(16.dp))
            if (error.value.isNotEmpty()) Text(error.value, color = Color(0xFFDC2626), fontSize = 12.5.sp)
            // Once registration succeeds without auto-login, the Register button is replaced by a
            // link back to login, so the same form cannot be sent again.
            if (doneMsg.value.isNotEmpty()) {
                Text(doneMsg.value, color = Color(0xFF15803D), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                TextButton(onClick = back) { Text("Back to login") }
            } else {
                Spacer(Modifier.height(8.dp))
                Button(
                    onClick = { submit(vm, error, name, mobile, email, pass, confirm, ref, onRegistered, doneMsg) },
                    modifier = Modifier.fillMaxWidth().height(50.dp), shape = RoundedCornerShape(12.dp), enabled = !vm.loading
                ) {
                    if (vm.loading) CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                    else Text("Register", fontSize = 15.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/**
 * Header row above a field: the label on the left and optional trailing content, such as a counter
 * or a toggle, pushed right by SpaceBetween; pass {} for none.
 */
@Composable
private fun RegLabel(label: String, trailing: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 4.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = Color(0xFF475569), fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
        trailing()
    }
}

/**
 * Shared single-line outlined field; whichever IME action fires is forwarded through onAny to
 * onImeAction, which defaults to a no-op.
 */
@Composable
internal fun RegBasicField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    keyboardType: KeyboardType,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    imeAction: ImeAction = ImeAction.Next,
    onImeAction: () -> Unit = {},
) {
    OutlinedTextField(
        value, onValueChange, Modifier.fillMaxWidth(),
        placeholder = { Text(placeholder, color = Color(0xFF94A3B8)) },
        singleLine = true,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = KeyboardActions(onAny = { onImeAction() }),
        shape = RoundedCornerShape(12.dp)
    )
}

/** Checks the form, then registers: auto-login → [onEnter], else the server's message. */
internal fun submit(
    vm: AppViewModel, error: MutableState<String>, name: MutableState<String>, mobile: MutableState<String>,
    email: MutableState<String>, pass: MutableState<String>, confirm: MutableState<String>, ref: MutableState<String>,
    onEnter: () -> Unit, doneMsg: MutableState<String>,
) {
    // Checks run in order and only the first failure is shown: a 9-digit mobile reports the
    // missing-fields message even if the passwords also differ. Email and referrer are not
    // checked, and the mobile check counts characters only.
    error.value = when {
        name.value.isBlank() || mobile.value.length != 10 || pass.value.isEmpty() -> "Enter your name, 10-digit mobile and a password."
        pass.value != confirm.value -> "Passwords do not match."
        else -> ""
    }
    // Stops before any network call when validation failed.
    if (error.value.isNotEmpty()) return
    // The callback decides the outcome: auto-login navigates through onEnter; registered without
    // login shows the server message as success; anything else shows that message as an error.
    vm.register(name.value, mobile.value, email.value, pass.value, ref.value) { autoLoggedIn, registered, msg ->
        if (autoLoggedIn) onEnter() else if (registered) doneMsg.value = msg else error.value = msg
    }
}
