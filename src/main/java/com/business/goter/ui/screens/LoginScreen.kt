/*
 * Builds the sign-in screen: a gradient header with the logo and app name, and a raised card below
 * it with the mobile field, a password or PIN field, an error line, the login button and links.
 * Field contents live in remembered locals, while loading, errors, saved session, branding and the
 * biometric setting come from the view model. Password login calls vm.login and goes to onOtp when
 * it fails with a pending OTP. PIN login calls vm.loginPin, and a successful fingerprint prompt
 * calls vm.unlockWithBiometric. Any edit or mode switch clears a shown login error through
 * edited().
 */
package com.business.goter.ui.screens

import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.business.goter.ui.AppViewModel

/**
 * Login with mobile + password (the server then sends a code: [onOtp]) or
 * with the member PIN; fingerprint unlock when a session is saved.
 */
@Composable
fun LoginScreen(
    model: AppViewModel,
    onLogin: () -> Unit,
    onForgot: () -> Unit,
    onRegister: () -> Unit,
    onOtp: () -> Unit,
) {
    val vm = model
    val brand = MaterialTheme.colorScheme.primary
    // The header gradient runs from the brand colour to the same colour blended 28% toward black.
    val darkBrand = androidx.compose.ui.graphics.lerp(brand, Color.Black, 0.28f)
    val heroBrush = androidx.compose.ui.graphics.Brush.verticalGradient(listOf(brand, darkBrand))
    // The name comes from branding, then vm.appName, then an empty string. The logo prefers the
    // white variant, then the plain branding logo, then vm.logoUrl.
    val appName = vm.branding?.app_name ?: vm.appName ?: ""
    val logoUrl = vm.branding?.logo_white ?: vm.branding?.logo ?: vm.logoUrl
    // This is null when the context is not a FragmentActivity. BiometricPrompt needs one, so the
    // fingerprint button is hidden in that case.
    val activity = LocalContext.current as? FragmentActivity

    // The mobile field starts from the saved mobile, so a returning user only types the secret.
    var mobile by remember { mutableStateOf(vm.savedMobile.orEmpty()) }
    var password by remember { mutableStateOf("") }
    var pin by remember { mutableStateOf("") }
    // Picks which second field and which login call appear. The typed password and PIN are both
    // kept while the user switches back and forth.
    var usePin by remember { mutableStateOf(false) }

    // Clears the view model's error only when one is set, so the stale message disappears on the
    // next keystroke after a failed attempt.
    fun edited() { if (vm.loginError != null) vm.clearLoginError() }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).background(Color(0xFFF4F6FB))) {
        Column(Modifier.fillMaxWidth().background(heroBrush).padding(start = 20.dp, top = 28.dp, end = 20.dp, bottom = 40.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The logo and its spacer appear only when a non-blank URL was resolved; otherwise
                // the name stands alone.
                if (!logoUrl.isNullOrBlank()) {
                    coil.compose.AsyncImage(model = logoUrl, contentDescription = appName, modifier = Modifier.size(30.dp))
                    Spacer(Modifier.width(8.dp))
                }
                Text(appName, color = Color.White.copy(alpha = 0.92f), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(22.dp))
            Text("Welcome back", color = Color.White, fontSize = 23.sp, fontWeight = FontWeight.ExtraBold)
            Spacer(Modifier.height(4.dp))
            Text("Login to continue", color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp)
        }

        // The -40dp offset pulls the card up over the header's 40dp bottom padding, so the card
        // overlaps the gradient.
        Surface(Modifier.fillMaxWidth().padding(20.dp).offset(y = (-40).dp), shape = RoundedCornerShape(20.dp), color = Color.White, shadowElevation = 4.dp) {
            Column(Modifier.padding(horizontal = 22.dp, vertical = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Only digits are kept, at most 10. For example, pasting "12-345 678 901" leaves
                // "1234567890".
                OutlinedTextField(
                    value = mobile,
                    onValueChange = { mobile = it.filter { c -> c.isDigit() }.take(10); edited() },
                    label = { Text("Mobile number") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    modifier = Modifier.fillMaxWidth()
                )
                // The PIN keeps only digits, capped at 6, and is masked. The password is kept
                // exactly as typed.
                if (usePin) OutlinedTextField(
                    value = pin,
                    onValueChange = { pin = it.filter { c -> c.isDigit() }.take(6); edited() },
                    label = { Text("PIN") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier.fillMaxWidth()
                ) else OutlinedTextField(
                    value = password,
                    onValueChange = { password = it; edited() },
                    label = { Text("Password") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    modifier = Modifier.fillMaxWidth()
                )

                // Shown only while vm.loginError is non-null.
                vm.loginError?.let { Text(it, color = Color(0xFFDC2626), fontSize = 12.5.sp) }

                // Both buttons need no request in flight and a mobile of exactly 10 digits, plus a
                // non-empty PIN or password. A PIN login navigates only on success. In password
                // mode, a failure leads to onOtp only when vm.pendingLoginOtp was set. Otherwise
                // the screen stays put and shows the error.
                if (usePin) Button(
                    onClick = { vm.loginPin(mobile, pin) { ok -> if (ok) onLogin() } },
                    modifier = Modifier.fillMaxWidth().height(50.dp), shape = RoundedCornerShape(12.dp),
                    enabled = !vm.loading && mobile.length == 10 && pin.isNotEmpty()
                ) { Text("Login", fontSize = 15.sp, fontWeight = FontWeight.Bold) }
                else Button(
                    onClick = { vm.login(mobile, password) { ok -> if (ok) onLogin() else if (vm.pendingLoginOtp != null) onOtp() } },
                    modifier = Modifier.fillMaxWidth().height(50.dp), shape = RoundedCornerShape(12.dp),
                    enabled = !vm.loading && mobile.length == 10 && password.isNotEmpty(),
                    content = loginSendButtonContent(vm)
                )

                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    // Switching mode also clears any shown error, because that error belongs to
                    // the other login method.
                    Text(if (usePin) "Use password instead" else "Use PIN instead", color = brand, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.clickable { usePin = !usePin; edited() })
                    Text("Forgot password?", color = brand, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.clickable { onForgot() })
                }

                // The fingerprint option needs a saved session, biometric unlock turned on, and a
                // FragmentActivity host.
                if (vm.hasSavedSession && vm.biometricEnabled && activity != null) {
                    // A new prompt is built on each tap, and its callbacks run on the main
                    // executor. Only success is handled, so cancelling, the "Use password" button
                    // and errors all leave the screen as it is.
                    TextButton(onClick = {
                        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), object : BiometricPrompt.AuthenticationCallback() {
                            // onLogin is handed to the view model, which calls it once the saved
                            // session is unlocked.
                            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) { vm.unlockWithBiometric(onLogin) }
                        }).authenticate(BiometricPrompt.PromptInfo.Builder().setTitle("Unlock $appName").setNegativeButtonText("Use password").build())
                    }, modifier = Modifier.fillMaxWidth()) {
                        Icon(Icons.Default.Fingerprint, contentDescription = null)
                        Spacer(Modifier.width(8.dp))
                        Text("Unlock with fingerprint")
                    }
                }

                // Opens registration through onRegister.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                    Text("New here? ", color = Color(0xFF64748B), fontSize = 13.sp)
                    Text("Create account", color = brand, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.clickable { onRegister() })
                }
            }
        }
    }
}
