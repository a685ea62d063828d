/*
 * Builds the help and support screen: a gradient header, contact actions filled from the view
 * model's branding data, an expandable FAQ list, a complaint link and a safety notice.
 * HelpSupportScreen asks the view model to load branding when it first appears, then reads the
 * branding fields each time it composes and falls back to defaults while they are missing or
 * blank. Taps that leave the app (WhatsApp, dialer, email) are sent to the system as intents. Taps
 * that stay in the app call onOpen with a route string, either "contact" or "complaints". HsTile
 * and HsRow are shared tappable cards, and a single remembered index controls which FAQ answer is
 * expanded.
 */
package com.business.goter.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.animateContentSize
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.ui.AppViewModel

/**
 * Fill color of the WhatsApp contact row.
 */
private val WAGreen = Color(0xFF25D366)

// ─────────────── Help & Support ───────────────

@Composable
fun HelpSupportScreen(vm: AppViewModel, onBack: () -> Unit, onOpen: (String) -> Unit) {
    val primary = MaterialTheme.colorScheme.primary
    val ctx = LocalContext.current
    // LaunchedEffect keyed on Unit runs once when the screen enters composition, not on every
    // recomposition. The branding values below are read on each composition, so they use their
    // defaults until branding is set.
    LaunchedEffect(Unit) { vm.loadBranding() }

    val appName = vm.branding?.app_name ?: "Support"
    // takeIf turns an empty or whitespace-only value into null. The matching contact button is
    // then hidden instead of being built with an empty number.
    val phone = vm.branding?.support_phone?.takeIf { it.isNotBlank() }
    // WhatsApp falls back to the support phone. If both are blank this is null and the WhatsApp
    // row is not shown.
    val whatsapp = vm.branding?.support_whatsapp?.takeIf { it.isNotBlank() } ?: phone
    val email = vm.branding?.support_email?.takeIf { it.isNotBlank() }
    // Default hours text shown in the header when branding has no usable value.
    val hours = vm.branding?.support_hours?.takeIf { it.isNotBlank() } ?: "Mon–Sat · 10 AM – 7 PM"

    // runCatching swallows any exception from startActivity, such as when no installed app handles
    // the intent. In that case the tap does nothing, and the Result is discarded.
    fun go(intent: Intent) = runCatching { ctx.startActivity(intent) }

    // The list is rebuilt on every composition. Its order fixes the index that each entry is
    // matched against in open.
    val faqs = listOf(
        Faq("Recharge failed but money was deducted?",
            "Don't worry — the amount for a failed recharge is auto-refunded to your wallet, usually within 5–15 minutes. If it doesn't return within 24 hours, raise a complaint with the transaction and our team will resolve it."),
        Faq("How do I add money to my wallet?",
            "Open Home → Add Money, enter the amount and pay via UPI. You can also send a bank/UPI transfer and submit a fund request with the UTR number — the admin will verify and credit your wallet."),
        Faq("My recharge shows Pending — what does it mean?",
            "The operator hasn't confirmed yet. It will move to Success or Failed automatically once they respond. On failure the amount is refunded to your wallet — no action needed from you."),
        Faq("When do I receive my commission?",
            "Commission is credited to your wallet instantly on every successful recharge or bill payment. Open Daybook to see a full breakdown by type."),
        Faq("How do I complete KYC?",
            "Go to Profile → KYC and upload the required documents. Once the admin approves it, all features are unlocked."),
        Faq("How do I change my name or mobile number?",
            "For security, your details are locked after KYC approval. Contact support and we'll help you update them."),
        Faq("A money transfer (DMT) failed — where is my money?",
            "If a transfer fails, the amount along with any charge is returned to your wallet automatically.")
    )
    // Index of the expanded FAQ, where -1 means all are collapsed. remember keeps it across
    // recompositions but not across a configuration change.
    var open by remember { mutableStateOf(-1) }

    // pad is applied before verticalScroll, so the scrolling area stays inside the scaffold's
    // insets. The inner 16dp padding then scrolls together with the content.
    BrandScaffold("Help & Support", onBack) { pad ->
        Column(
            Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)
        ) {
            Surface(
                Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp), color = Color.White, tonalElevation = 0.dp,
                shadowElevation = 2.dp
            ) {
                // The gradient fades from primary to 78% alpha primary. It is painted over the
                // Surface's white, so the lower part looks lighter.
                Column(Modifier.background(Brush.verticalGradient(listOf(primary, primary.copy(alpha = 0.78f)))).padding(20.dp)) {
                    Text("How can we help you?", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text("Browse FAQs below or reach the $appName team.", color = Color.White.copy(alpha = 0.9f), fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
                    Row(Modifier.padding(top = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                        // The green dot is drawn unconditionally and does not reflect any live
                        // availability.
                        Box(Modifier.size(10.dp).clip(CircleShape).background(Color(0xFF22E29B)))
                        Spacer(Modifier.width(8.dp))
                        Text("Support online · $hours", color = Color.White, fontSize = 11.5.sp, fontWeight = FontWeight.Medium)
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            Text("CONTACT US", color = Color(0xFF8A94A6), fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.6.sp)
            Spacer(Modifier.height(10.dp))
            // Shown only when a non-blank WhatsApp number or phone number exists.
            if (whatsapp != null) {
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(WAGreen)
                        .clickable { go(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/91$whatsapp"))) }
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Filled.Chat, null, Modifier.size(24.dp), tint = Color.White)
                    Spacer(Modifier.width(12.dp))
                    // Weight 1f takes the leftover width, which pushes the arrow icon to the end
                    // of the row.
                    Column(Modifier.weight(1f)) {
                        Text("Chat on WhatsApp", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        Text("Fastest reply · usually within minutes", color = Color.White.copy(alpha = 0.85f), fontSize = 11.sp)
                    }
                    Icon(Icons.Filled.ArrowForwardIos, null, Modifier.size(15.dp), tint = Color.White)
                }
                Spacer(Modifier.height(12.dp))
            }
            // The row appears when at least one of phone or email exists. Each tile has weight 1f,
            // so a single tile spans the full width and two tiles split it equally.
            if (phone != null || email != null) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    if (phone != null) {
                        HsTile(Modifier.weight(1f), Icons.Filled.Call, "Call us", primary) {
                            // ACTION_DIAL opens the dialer with the number filled in; the user
                            // still has to place the call.
                            go(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                        }
                        // The gap is added only when both tiles are present.
                        if (email != null) Spacer(Modifier.width(12.dp))
                    }
                    if (email != null) {
                        HsTile(Modifier.weight(1f), Icons.Filled.MailOutline, "Email us", Color(0xFFDB2777)) {
                            // ACTION_SENDTO with a mailto URI targets email apps. The subject
                            // becomes "<appName> support", which reads "Support support" when
                            // branding has no app name.
                            go(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")).putExtra(Intent.EXTRA_SUBJECT, "$appName support"))
                        }
                    }
                }
                Spacer(Modifier.height(12.dp))
            }
            // This row is always shown, even with no phone or email. It routes to "contact".
            HsRow(Icons.Filled.SupportAgent, "More contact options", "Address, hours & more", primary) { onOpen("contact") }

            Spacer(Modifier.height(22.dp))
            Text("FREQUENTLY ASKED", color = Color(0xFF8A94A6), fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.6.sp)
            Spacer(Modifier.height(10.dp))
            // The index i is compared with open to decide whether each card is expanded.
            faqs.forEachIndexed { i, f ->
                Surface(Modifier.fillMaxWidth().padding(bottom = 10.dp).animateContentSize(), shape = RoundedCornerShape(14.dp), color = Color.White, tonalElevation = 0.dp, shadowElevation = 1.dp) {
                    Column {
                        // Tapping the expanded question sets open to -1, and tapping another
                        // question moves open to that index, so at most one answer is visible. For
                        // example, with open at 2, tapping question 2 gives -1 and tapping
                        // question 4 gives 4.
                        Row(
                            Modifier.clickable { open = if (open == i) -1 else i }.padding(14.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(f.q, fontSize = 13.5.sp, fontWeight = FontWeight.Bold, color = Color(0xFF0F172A), modifier = Modifier.weight(1f))
                            // The icon shows Remove while the card is expanded and Add while it is
                            // collapsed.
                            Icon(
                                if (open == i) Icons.Filled.Remove else Icons.Filled.Add, null,
                                tint = primary, modifier = Modifier.size(18.dp)
                            )
                        }
                        // The answer is composed only when its card is expanded.
                        // animateContentSize on the surrounding Surface animates the change in
                        // height.
                        if (open == i) {
                            Text(
                                f.a, fontSize = 12.5.sp, color = Color(0xFF6B7280), lineHeight = 17.sp,
                                modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 14.dp)
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(10.dp))
            Text("STILL NEED HELP?", color = Color(0xFF8A94A6), fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.6.sp)
            Spacer(Modifier.height(10.dp))
            // clip runs before border and clickable, so the tap ripple stays within the rounded
            // corners. The row routes to "complaints".
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                    .border(1.dp, primary.copy(alpha = 0.3f), RoundedCornerShape(14.dp))
                    .clickable { onOpen("complaints") }.padding(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(Modifier.size(40.dp).clip(CircleShape).background(primary.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
                    Icon(Icons.Filled.ConfirmationNumber, null, Modifier.size(20.dp), tint = primary)
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text("Raise a complaint", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF141A2E))
                    Text("Track a transaction or open a ticket", fontSize = 11.5.sp, color = Color(0xFF8A94A6))
                }
                Icon(Icons.Filled.ArrowForwardIos, null, Modifier.size(14.dp), tint = primary)
            }

            Spacer(Modifier.height(18.dp))
            // A static safety notice that is not tied to any state.
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color(0xFFF1F5F9)).padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Filled.Shield, null, Modifier.size(18.dp), tint = Color(0xFF64748B))
                Spacer(Modifier.width(10.dp))
                Text("Never share your password, PIN or OTP — even with support staff.", fontSize = 11.5.sp, color = Color(0xFF64748B))
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * A compact card made of a tinted icon badge and a title. The caller's modifier, such as a Row
 * weight, is kept, and the click handler is chained after it. The badge background is the given
 * color at 12% alpha, and the icon uses the full color.
 */
@Composable
private fun HsTile(modifier: Modifier, icon: ImageVector, title: String, color: Color, onClick: () -> Unit) {
    Surface(modifier.clickable(onClick = onClick), shape = RoundedCornerShape(14.dp), color = Color.White, tonalElevation = 0.dp, shadowElevation = 1.dp) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(color.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
                Icon(icon, null, Modifier.size(20.dp), tint = color)
            }
            Spacer(Modifier.width(10.dp))
            Text(title, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF141A2E))
        }
    }
}

/**
 * A full-width card with a round tinted icon, a title, a subtitle and a trailing arrow. It is
 * internal so other screens in the module can reuse it. The arrow uses a fixed grey, whatever
 * color is passed in.
 */
@Composable
internal fun HsRow(icon: androidx.compose.ui.graphics.vector.ImageVector, title: String, sub: String, color: Color, onClick: () -> Unit) {
    Surface(Modifier.fillMaxWidth().clickable(onClick = onClick), shape = RoundedCornerShape(14.dp), color = Color.White, tonalElevation = 0.dp, shadowElevation = 1.dp) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(44.dp).clip(CircleShape).background(color.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
                Icon(icon, null, Modifier.size(22.dp), tint = color)
            }
            Spacer(Modifier.width(13.dp))
            Column(Modifier.weight(1f)) {
                Text(title, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF141A2E))
                Text(sub, fontSize = 12.sp, color = Color(0xFF64748B))
            }
            Icon(Icons.Filled.ArrowForwardIos, null, Modifier.size(14.dp), tint = Color(0xFFC0C8D4))
        }
    }
}
