/*
 * Shows a screen for entering the six-digit code of the login held in the view model's pending
 * login OTP, and submits it through verifyLoginOtp. One invisible text field takes the input, and
 * six boxes are drawn from its text. Submission happens through verify, either automatically once
 * six digits are present or from the button. The typed code and the resend countdown are both
 * remembered per otp.token, so a new token resets them. The system back action, the header arrow
 * and "Change number" all call cancelLoginOtp before onBack.
 */
package com.business.goter.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.ui.AppViewModel
import kotlinx.coroutines.delay

/**
 * OTP verification screen for a pending login.
 * Driven by [AppViewModel.pendingLoginOtp]; a complete code is submitted
 * via [AppViewModel.verifyLoginOtp].
 */
@Composable
fun OtpVerifyScreen(vm: AppViewModel, onVerified: () -> Unit, onBack: () -> Unit) {
    // This is read again on every recomposition, and a null value means there is no pending login
    // to verify.
    val otp = vm.pendingLoginOtp
    // Only a successful verifyLoginOtp callback sets this flag, so a pending login that goes null
    // after success does not also trigger onBack.
    var done by remember { mutableStateOf(false) }

    // If the pending login disappears before verification succeeded,
    // don't leave this screen stuck.
    LaunchedEffect(otp, done) {
        // The effect is keyed on both otp and done, so it runs again when either one changes. For
        // example, otp null with done false navigates back, while otp null with done true does
        // nothing.
        if (otp == null && !done) onBack()
    }
    // Returning here keeps the BackHandler and all remembered state below from existing without a
    // login. After this line, otp is smart-cast to non-null.
    if (otp == null) return

    // The pending login is cancelled before leaving, just as the header arrow and "Change number"
    // do.
    BackHandler { vm.cancelLoginOtp(); onBack() }

    // Header: gradient hero derived from the primary color, with back +
    // logo + SMS icon, light body beneath.
    val brand = MaterialTheme.colorScheme.primary
    // This mixes the primary color 28% toward black, so the header gradient runs from the primary
    // color at the top to this darker shade at the bottom.
    val darkBrand = androidx.compose.ui.graphics.lerp(brand, androidx.compose.ui.graphics.Color.Black, 0.28f)
    val heroBrush = androidx.compose.ui.graphics.Brush.verticalGradient(listOf(brand, darkBrand))

    // The branding name is used first, then vm.appName, then an empty string, so Text never
    // receives null.
    val appName = vm.branding?.app_name ?: vm.appName ?: ""
    val logoUrl = vm.branding?.logo

    // Paste-friendly single field: the user can paste a whole 6-digit
    // code and it fills the boxes.
    val digitCount = 6
    val kbd = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    // Keying on otp.token throws away the remembered text when a new token arrives, so the boxes
    // start empty again.
    var code by remember(otp.token) { mutableStateOf(androidx.compose.ui.text.input.TextFieldValue("")) }
    val digits = code.text

    // Resend countdown.
    var countdown by remember(otp.token) { mutableIntStateOf(30) }
    // When the token changes, the old loop is cancelled and this restarts. Each pass waits 1000 ms
    // and subtracts 1, so 30 passes take about 30 seconds and end at 0, which shows the resend
    // link.
    LaunchedEffect(otp.token) {
        countdown = 30
        while (countdown > 0) { delay(1000); countdown -= 1 }
    }

    // The auto-submit effect and the button both call this function. It ignores any value that is
    // not exactly six characters and any call made while the view model is loading, so a second
    // submit during a request does nothing.
    fun verify(value: String) {
        if (value.length != digitCount || vm.loading) return
        kbd?.hide()
        // Only ok == true changes anything here. On failure the screen stays with its digits
        // intact, and any message comes from vm.otpError.
        vm.verifyLoginOtp(value) { ok ->
            if (ok) { done = true; onVerified() }
        }
    }

    // This runs whenever the text changes. Pasting "123456" fills all boxes and submits at once.
    // After a failed attempt, editing back up to six digits submits again.
    LaunchedEffect(digits) {
        if (digits.length == digitCount) verify(digits)
    }
    // Focus goes to the hidden field for each token, so the numeric keyboard types into it.
    LaunchedEffect(otp.token) { focusRequester.requestFocus() }

    // The whole page scrolls so the card stays reachable when the keyboard is open.
    Column(modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
        .background(Color(0xFFF4F6FB))) {
        // This is the gradient header. Its 34 dp bottom padding is partly covered by the card
        // lifted below.
        Column(modifier = Modifier
            .fillMaxWidth()
            .background(heroBrush)
            .padding(start = 20.dp, top = 22.dp, end = 20.dp, bottom = 34.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // This is a 38 dp tappable back tile with the same cancel-then-back behavior as
                // the system back action.
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(RoundedCornerShape(11.dp))
                        .background(Color.White.copy(alpha = 0.18f))
                        .clickable { vm.cancelLoginOtp(); onBack() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back",
                        modifier = Modifier.size(20.dp), tint = Color.White)
                }
                Spacer(Modifier.width(12.dp))
                // The logo is drawn only for a non-blank URL. The spacer after it is kept either
                // way.
                if (!logoUrl.isNullOrBlank()) {
                    coil.compose.AsyncImage(
                        model = logoUrl,
                        contentDescription = appName,
                        modifier = Modifier.size(26.dp)
                    )
                }
                Spacer(Modifier.width(8.dp))
                Text(appName, color = Color.White.copy(alpha = 0.92f), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(22.dp))
            Box(modifier = Modifier.size(54.dp).clip(RoundedCornerShape(16.dp)).background(Color.White.copy(alpha = 0.18f)), contentAlignment = Alignment.Center) {
                Icon(Icons.Default.Sms, contentDescription = null, modifier = Modifier.size(26.dp), tint = Color.White)
            }
            Spacer(Modifier.height(14.dp))
            Text("OTP Verification", color = Color.White, fontSize = 23.sp, fontWeight = FontWeight.ExtraBold)
            Spacer(Modifier.height(4.dp))
            // A message from the server replaces the default line. Otherwise the masked number is
            // shown, or "+91 " followed by the raw mobile number.
            Text(otp.message ?: ("6-digit code bheja gaya hai " + (otp.masked ?: "+91 ${otp.mobile}")),
                color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp)
        }

        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
        ) {
            // The negative 46 dp offset pulls the card upward so that it overlaps the bottom of
            // the header.
            Surface(modifier = Modifier.fillMaxWidth().offset(y = (-46).dp), shape = RoundedCornerShape(20.dp), color = Color.White, shadowElevation = 4.dp) {
                Column(modifier = Modifier.padding(horizontal = 22.dp, vertical = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Enter the 6-digit OTP", color = Color(0xFF0F172A), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(3.dp))
                    Text("Sent to ${otp.masked ?: "+91 ${otp.mobile}"}", color = Color(0xFF64748B), fontSize = 12.5.sp)
                    // This extra hint is shown only when the pending OTP is flagged as test mode.
                    if (otp.testMode) {
                        Spacer(Modifier.height(8.dp))
                        Surface(shape = RoundedCornerShape(8.dp), color = brand.copy(alpha = 0.10f)) { OtpTestModeHint(brand)() }
                    }

                    Spacer(Modifier.height(20.dp))

                    // The row of boxes and the transparent field are stacked, with the field
                    // matching the Box size so a tap on any box focuses it. The field keeps digits
                    // only, cuts the text to six and puts the cursor at the end, so pasting "12-34
                    // 5678" gives "123456". Any edit clears vm.otpError.
                    Box(contentAlignment = Alignment.Center) {
                        Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.Top) {
                            for (i in 0 until digitCount) {
                                // An index past the typed length gives an empty box.
                                val char = digits.getOrNull(i)?.toString() ?: ""
                                val has = char.isNotEmpty()
                                // Only the box at the typed length is active. With "123", box 3 is
                                // active and boxes 0 to 2 are filled. With six digits, no box is
                                // active.
                                val active = digits.length == i
                                Box(
                                    modifier = Modifier.size(46.dp, 56.dp).clip(RoundedCornerShape(12.dp))
                                        .background(if (has) brand.copy(alpha = 0.07f) else Color(0xFFF8FAFC))
                                        .border(
                                            width = if (active || has) 2.dp else 1.5.dp,
                                            color = when {
                                                // An error colors every box red, ahead of the active
                                                // and filled styles.
                                                vm.otpError != null -> Color(0xFFDC2626)
                                                active -> brand
                                                has -> brand.copy(alpha = 0.55f)
                                                else -> Color(0xFFE2E8F0)
                                            },
                                            shape = RoundedCornerShape(12.dp)
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(char, color = Color(0xFF0F172A), fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
                                }
                            }
                        }
                        // Invisible input laid over the boxes; keeps digits only.
                        BasicTextField(
                            value = code,
                            onValueChange = { new ->
                                val filtered = new.text.filter { it.isDigit() }.take(digitCount)
                                code = androidx.compose.ui.text.input.TextFieldValue(
                                    filtered,
                                    androidx.compose.ui.text.TextRange(filtered.length)
                                )
                                if (vm.otpError != null) vm.otpError = null
                            },
                            modifier = Modifier.matchParentSize().focusRequester(focusRequester).alpha(0f),
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.NumberPassword,
                                imeAction = ImeAction.Done
                            )
                        )
                    }

                    // This message stays until the next edit clears otpError.
                    vm.otpError?.let { e ->
                        Spacer(Modifier.height(12.dp))
                        Text(e, color = Color(0xFFDC2626), fontSize = 12.5.sp, textAlign = TextAlign.Center)
                    }

                    Spacer(Modifier.height(22.dp))
                    // The enabled state uses the same checks as verify, and verify repeats them in
                    // case of a stale click.
                    Button(onClick = { verify(digits) }, modifier = Modifier.fillMaxWidth().height(50.dp), enabled = !vm.loading && digits.length == digitCount, shape = RoundedCornerShape(12.dp)) { OtpVerifyButtonContent(vm)(this) }
                    Spacer(Modifier.height(16.dp))
                    // The countdown text replaces the resend link until it reaches 0.
                    if (countdown > 0) Text("Resend OTP in ${countdown}s", color = Color(0xFF94A3B8), fontSize = 12.5.sp)
                    else {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            Text("OTP nahi mila? ", color = Color(0xFF64748B), fontSize = 13.sp)
                            // Resending clears the typed code here. The countdown only restarts if
                            // the view model then sets a new otp.token, because it is keyed on the
                            // token.
                            Text("Resend OTP", modifier = Modifier.clickable(enabled = !vm.loading) { code = androidx.compose.ui.text.input.TextFieldValue(""); vm.resendLoginOtp() }, color = brand, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                    Spacer(Modifier.height(14.dp))
                    // This cancels the pending login and goes back, so the user can enter a
                    // different number.
                    Text("Change number", modifier = Modifier.clickable { vm.cancelLoginOtp(); onBack() }, color = Color(0xFF94A3B8), fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}
