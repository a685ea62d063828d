package com.business.goter.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.ui.AppViewModel

/** Step 1: send a code to the mobile / email. Step 2: code + new password. */
@Composable
fun ForgotPasswordScreen(model: AppViewModel, back: () -> Unit, done: () -> Unit) {
    val vm = model
    val primary = MaterialTheme.colorScheme.primary
    val step = remember { mutableStateOf(1) }
    val showPass = remember { mutableStateOf(false) }
    var identifier by remember { mutableStateOf("") }
    var token by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var info by remember { mutableStateOf<String?>(null) }
    var error by remember { mutableStateOf<String?>(null) }

    BrandScaffold("Forgot password", back) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (step.value == 1) {
                Text("Enter your registered mobile number or email. We'll send you a code to reset your password.",
                    color = Color(0xFF64748B), fontSize = 13.sp)
                OutlinedTextField(identifier, { identifier = it; error = null }, Modifier.fillMaxWidth(),
                    label = { Text("Mobile or email") }, singleLine = true)
            } else {
                info?.let { Text(it, color = Color(0xFF15803D), fontSize = 13.sp) }
                OutlinedTextField(code, { code = it.filter { c -> c.isDigit() }.take(6); error = null }, Modifier.fillMaxWidth(),
                    label = { Text("6-digit OTP") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword))
                OutlinedTextField(password, { password = it; error = null }, Modifier.fillMaxWidth(),
                    label = { Text("New password") }, singleLine = true,
                    visualTransformation = if (showPass.value) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    trailingIcon = forgotPasswordVisibilityToggle(showPass))
                Text("Resend OTP", color = primary, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable(enabled = !vm.loading) {
                        vm.forgotResend(token) { ok, msg -> if (ok) { info = msg; error = null } else error = msg }
                    })
            }
            error?.let { Text(it, color = Color(0xFFDC2626), fontSize = 12.5.sp) }
            Button(
                onClick = {
                    if (step.value == 1) vm.forgotSend(identifier) { r ->
                        if (r.success && r.token != null) {
                            token = r.token; step.value = 2
                            info = r.message ?: "OTP sent to ${r.masked ?: identifier.trim()}"
                        } else error = r.message ?: "Failed"
                    } else vm.forgotReset(token, code, password) { ok, msg -> if (ok) done() else error = msg }
                },
                modifier = Modifier.fillMaxWidth().height(50.dp), shape = RoundedCornerShape(12.dp),
                enabled = !vm.loading && if (step.value == 1) identifier.isNotBlank() else code.length == 6 && password.isNotEmpty(),
                content = forgotPasswordSubmitContent(vm, step)
            )
        }
    }
}
