package com.business.goter.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.ui.AppViewModel

// Submit button label: a spinner while loading, otherwise the action for the current step.
internal fun forgotPasswordSubmitContent(vm: AppViewModel, step: MutableState<Int>): @Composable RowScope.() -> Unit = {
    if (vm.loading) CircularProgressIndicator(Modifier.size(20.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 2.dp)
    else Text(if (step.value==1) "Send OTP" else "Reset password", fontSize = 15.sp, fontWeight = FontWeight.Bold)
}
