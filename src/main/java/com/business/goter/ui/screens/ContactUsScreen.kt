package com.business.goter.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.business.goter.ui.AppViewModel

// ─────────────── Contact us: the support channels from branding ───────────────

@Composable
fun ContactUsScreen(model: AppViewModel, onBack: () -> Unit, onNavigate: (String) -> Unit) {
    val primary = MaterialTheme.colorScheme.primary
    val ctx = LocalContext.current
    LaunchedEffect(Unit) { model.loadBranding() }

    val b = model.branding
    val phone = b?.support_phone?.takeIf { it.isNotBlank() }
    val whatsapp = b?.support_whatsapp?.takeIf { it.isNotBlank() } ?: phone
    val email = b?.support_email?.takeIf { it.isNotBlank() }
    val address = b?.support_address?.takeIf { it.isNotBlank() }
    val hours = b?.support_hours?.takeIf { it.isNotBlank() } ?: "Mon–Sat · 10 AM – 7 PM"

    fun go(intent: Intent) = runCatching { ctx.startActivity(intent) }

    BrandScaffold("Contact Us", onBack) { pad ->
        Column(Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            if (phone != null) {
                HsRow(Icons.Filled.Call, "Call us", phone, primary) { go(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }
                Spacer(Modifier.height(10.dp))
            }
            if (whatsapp != null) {
                HsRow(Icons.Filled.Chat, "WhatsApp", whatsapp, Color(0xFF25D366)) {
                    go(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/91$whatsapp")))
                }
                Spacer(Modifier.height(10.dp))
            }
            if (email != null) {
                HsRow(Icons.Filled.MailOutline, "Email", email, Color(0xFFDB2777)) {
                    go(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
                }
                Spacer(Modifier.height(10.dp))
            }
            if (address != null) {
                HsRow(Icons.Filled.LocationOn, "Address", address, Color(0xFF0891B2)) {}
                Spacer(Modifier.height(10.dp))
            }
            HsRow(Icons.Filled.Schedule, "Support hours", hours, Color(0xFFF59E0B)) {}
            Spacer(Modifier.height(10.dp))
            HsRow(Icons.Filled.ConfirmationNumber, "Raise a complaint", "Track a transaction or open a ticket", primary) {
                onNavigate("complaints")
            }
        }
    }
}
