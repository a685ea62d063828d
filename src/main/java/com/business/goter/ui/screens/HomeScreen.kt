/*
 * Draws the signed-in user's home dashboard and routes every tap to a destination string through
 * the caller's onOpen callback. On entry it asks the view model to reload the dashboard, history
 * and profile, then reads those fields on each recomposition, falling back from dashboard values
 * to profile values to defaults. The role string decides which lower section appears: retailers
 * get recent transactions, and distributors or master distributors get a downline list that this
 * screen fetches itself into local state. The private composables below are stateless pieces that
 * only draw what they are given and report clicks.
 */
package com.business.goter.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Percent
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.SettingsInputAntenna
import androidx.compose.material.icons.filled.Wallet
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.data.ApiClient
import com.business.goter.data.Member
import com.business.goter.data.Txn
import com.business.goter.ui.AppViewModel
import java.time.LocalTime

@Composable
fun HomeScreen(vm: AppViewModel, onOpen: (String) -> Unit, onLogout: () -> Unit) {
    // Keyed on Unit, so this runs once each time HomeScreen enters composition, not on
    // recomposition; the three loads are only started here, and the screen redraws as their
    // results land in the view model.
    LaunchedEffect(Unit) {             // refresh on every Home open
        vm.loadDashboard(); vm.loadHistory(); vm.loadMe()
    }
    val primary  = MaterialTheme.colorScheme.primary
    // The top stop is primary mixed 55% toward black, and from the midpoint down it is plain
    // primary, so the header darkens only in its upper half.
    val brush    = Brush.verticalGradient(          // deep app-colour gradient
        0f to lerp(primary, Color.Black, 0.55f), 0.5f to primary, 1f to primary)
    // Mixed 60% toward black, slightly darker than the gradient's top stop, so the wallet banner
    // stands apart from the header.
    val bannerBg = lerp(primary, Color.Black, 0.6f)
    val ctx = LocalContext.current
    // Shows a short toast; here it is only reached from the Home tab, which has no other
    // destination.
    fun soon(msg: String) = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()

    // Dashboard balance wins, then the profile balance, then 0.0, so the card always has a number
    // even before either load finishes.
    val balance = vm.dashboard?.balance ?: (vm.me?.balance ?: 0.0)
    val appName = vm.branding?.app_name ?: vm.appName
    val logo: String? = vm.branding?.logo_white ?: vm.branding?.logo   // prefer the white logo
    val roleLabel = (vm.dashboard?.role ?: vm.me?.role)?.lowercase()?.replace("_", " ")
    // Null roles become an empty string, which matches none of the checks below, so neither the
    // retailer nor the distributor section is shown. Matching is case-insensitive:
    // "master_distributor" becomes "MASTER_DISTRIBUTOR".
    val role = (vm.dashboard?.role ?: vm.me?.role).orEmpty().uppercase().trim()
    val isRetailer = role == "RETAILER" || role == "AP"
    val isMd = role == "MASTER_DISTRIBUTOR"
    // A master distributor also counts as a distributor; no role can be both retailer and
    // distributor, so at most one lower section shows.
    val isDistributor = role == "DISTRIBUTOR" || isMd
    // Held with remember, so it survives recomposition but starts empty again each time the screen
    // re-enters composition.
    var downline by remember { mutableStateOf<List<Member>>(emptyList()) }
    // Keyed on role so the fetch runs again once the role arrives, for example when it goes from
    // empty to "DISTRIBUTOR" after loadDashboard finishes.
    LaunchedEffect(role) {
        if (isDistributor) {
            // on failure the previous list is kept
            try { downline = ApiClient.service.downline().members } catch (e: Exception) { }
        }
    }
    val kycOk = vm.me?.kyc_status.let { it.equals("approved", true) || it.equals("verified", true) }
    // Takes the first word split on single spaces: "ab cd" gives "ab", and a missing name gives
    // "".
    val firstName = (vm.dashboard?.name ?: vm.me?.name).orEmpty().trim().split(" ").firstOrNull().orEmpty()
    // Uses the device's local hour when composed: 5–11 morning, 12–16 afternoon, 17–20 evening,
    // and 21 to 4 fall through to "Hello".
    val greet = when (LocalTime.now().hour) {
        in 5..11 -> "Good morning"; in 12..16 -> "Good afternoon"; in 17..20 -> "Good evening"; else -> "Hello"
    }
    val t = vm.dashboard?.today
    val todayCount = t?.count ?: 0
    // The non-null assertion holds because a positive count implies t was non-null. Zero
    // transactions give 0.0 instead of dividing by zero; 7 successes out of 8 give 87.5.
    val todaySuccessPct = if (todayCount > 0) (t!!.success * 100.0 / todayCount) else 0.0
    val todayAmount = t?.amount ?: 0.0

    // Quick tiles: each is an emoji mark on a soft tinted badge.
    val tiles = listOf(
        Tile("Recharge", Icons.Default.PhoneAndroid, "📱", primary) { onOpen("recharge/Mobile") },
        Tile("DTH", Icons.Default.SettingsInputAntenna, "📡", Color(0xFF0D9488)) { onOpen("recharge/DTH") },
        Tile("Bill Pay", Icons.Default.ReceiptLong, "🧾", Color(0xFF16A34A)) { onOpen("bbps") },
        Tile("Commission", Icons.Default.Percent, "%", Color(0xFFF59E0B)) { onOpen("commission") },
    )

    // The bottom bar's Home item only toasts, and the other items navigate through onOpen.
    Scaffold(bottomBar = {
        BottomNav(primary, onOpen) { soon("You're on Home") }
    }, containerColor = Color(0xFFF5F6FA)) { p ->
        LazyColumn(Modifier.fillMaxSize().padding(p)) {
            // ── Header: greeting and first name, alerts bell on the right ──
            item {
                // The 22dp bottom padding leaves room for the summary card, which is pulled up
                // into this area.
                Column(
                    Modifier.fillMaxWidth().background(brush)
                        .padding(top = 12.dp, bottom = 22.dp),
                ) {
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Weight lets the greeting take the remaining width, so a long name is
                        // ellipsised instead of pushing the bell off the row.
                        Column(Modifier.weight(1f)) {
                            Text("$greet,", color = Color.White.copy(0.78f), fontSize = 11.sp)
                            Text(firstName, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold,
                                maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                        // Clipping before background and clickable keeps both the tint and the
                        // press ripple round.
                        Box(
                            Modifier.clip(RoundedCornerShape(50)).background(Color.White.copy(0.18f))
                                .clickable { onOpen("notifications") },
                        ) { Icon(Icons.Default.Notifications, "Alerts", tint = Color.White,
                            modifier = Modifier.padding(9.dp).size(20.dp)) }
                    }
                }
            }

            // ── Overlapping side-by-side summary card ──
            item {
                // The -10dp offset only moves where the card is drawn, so it overlaps the header
                // above and leaves a 10dp gap below it before the next item.
                Surface(
                    Modifier.fillMaxWidth().padding(horizontal = 14.dp).offset(y = (-10).dp),
                    shape = RoundedCornerShape(16.dp), color = Color.White,
                    shadowElevation = 8.dp, tonalElevation = 0.dp,
                ) {
                    Row(Modifier.padding(vertical = 14.dp, horizontal = 8.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        // "%,.2f" groups thousands and keeps two decimals using the default
                        // locale: 12345.6 shows as "12,345.60".
                        Stat(Modifier.weight(1f), "₹${"%,.2f".format(balance)}", "Available Balance", primary)
                        VDiv()
                        Stat(Modifier.weight(1f), "$todayCount txns", "Today's Recharges", Color(0xFFF59E0B))
                        VDiv()
                        // toInt truncates, so 87.5 shows as "87%".
                        Stat(Modifier.weight(1f), "${todaySuccessPct.toInt()}%", "Success Rate", Color(0xFF10B981))
                        VDiv()
                        // "%,.0f" rounds to whole rupees: 1499.5 shows as "1,500".
                        Stat(Modifier.weight(1f), "₹${"%,.0f".format(todayAmount)}", "Today's Amount", Color(0xFF6366F1))
                    }
                }
            }

            // ── Quick Recharge: one tile per quarter ──
            item {
                // A null action means no link is drawn, so the empty lambda is never called.
                HomeSectionHeader("Quick Recharge", null, {})
                Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                    // Equal weights give each of the four tiles a quarter of the row.
                    tiles.forEach { QuickTile(it, Modifier.weight(1f)) }
                }
            }

            // ── Wallet banner ──
            item {
                // Modifier order matters: the clip comes before background and clickable so the
                // ripple is rounded, and the padding after clickable makes the whole padded banner
                // tappable.
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp)
                        .clip(RoundedCornerShape(14.dp)).background(bannerBg)
                        .clickable { onOpen("wallet") }.padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("Add money to your wallet", Modifier.weight(1f), color = Color.White,
                        fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    Text("Add", Modifier.clip(RoundedCornerShape(50)).background(Color.White)
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                        color = primary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }

            // Comparing with true treats a null flag or a missing dashboard as off.
            if (isRetailer && vm.dashboard?.refer_earn == true) {
                item {
                    Surface(
                        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp),
                        shape = RoundedCornerShape(14.dp), color = Color.White, shadowElevation = 1.dp,
                    ) {
                        Text("Refer & Earn", Modifier.clickable { onOpen("refer") }.padding(14.dp),
                            color = Color(0xFF141A2E), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }

            // Retailer: recent transactions.
            if (isRetailer) {
                item { HomeSectionHeader("Recent transactions", "View all", { onOpen("history") }) }
                // Shows the first five entries in the order the view model keeps them; an empty
                // history shows a hint card instead.
                val recent = vm.history.take(5)
                if (recent.isEmpty()) item { HomeEmptyHint("No recent transactions") } else item {
                    Surface(
                        Modifier.fillMaxWidth().padding(start = 14.dp, end = 14.dp, bottom = 14.dp),
                        shape = RoundedCornerShape(14.dp), color = Color.White, shadowElevation = 1.dp,
                    ) { Column { recent.forEach { HomeTxnRow(it) } } }
                }
            }
            // Distributors and master distributors: their downline.
            if (isDistributor) {
                // The title follows the role, but both variants open the same "downline"
                // destination.
                val manageTitle = if (isMd) "Manage Distributors" else "Manage Retailers"
                // Header and list share one item here, unlike the retailer section, so they scroll
                // as a single unit.
                item {
                    HomeSectionHeader(manageTitle, "View all", { onOpen("downline") })
                    if (downline.isEmpty()) HomeEmptyHint("No members yet")
                    else Surface(
                        Modifier.fillMaxWidth().padding(start = 14.dp, end = 14.dp, bottom = 14.dp),
                        shape = RoundedCornerShape(14.dp), color = Color.White, shadowElevation = 1.dp,
                    ) { Column { downline.take(5).forEach { m -> HomeMemberRow(m) { onOpen("downline") } } } }
                }
            }
        // Extra space below the last row.
        item { Spacer(Modifier.height(88.dp)) }
        }
    }
}

/**
 * Stacks a coloured value above a small grey label, centred in whatever width the weight modifier
 * gives it.
 */
@Composable private fun Stat(m: Modifier, value: String, label: String, color: Color) {
    Column(m, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = color, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Text(label, color = Color(0xFF8A94A6), fontSize = 9.sp)
    }
}
/**
 * A 0.5dp by 26dp divider placed between stats; it has no weight, so the stats share the rest of
 * the row.
 */
@Composable private fun VDiv() { Box(Modifier.width(0.5.dp).height(26.dp).background(Color(0xFFEEF0F4))) }

// Emoji mark on a 17dp-rounded pastel badge (14% of the tint).
@Composable private fun QuickTile(t: Tile, modifier: Modifier) {
    // The whole column is the tap target, not just the badge.
    Column(modifier.clickable { t.onClick() }, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(54.dp).clip(RoundedCornerShape(17.dp)).background(t.tint.copy(alpha = 0.14f)),
            contentAlignment = Alignment.Center) {
            // The tint colours text marks such as "%"; emoji glyphs may draw with their own
            // colours.
            Text(t.emoji, color = t.tint, fontSize = 27.sp, fontWeight = FontWeight.Black)
        }
        Spacer(Modifier.height(7.dp))
        Text(t.label, color = Color(0xFF3A4256), fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
    }
}

// Icon on a 12dp-rounded pastel badge (12% of the tint), single-line label.
@Composable private fun SmallTile(t: Tile, modifier: Modifier) {
    Column(modifier.clickable { t.onClick() }.padding(vertical = 2.dp),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(38.dp).clip(RoundedCornerShape(12.dp)).background(t.tint.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center) {
            Icon(t.icon, t.label, Modifier.size(19.dp), tint = t.tint)
        }
        Spacer(Modifier.height(5.dp))
        Text(t.label, color = Color(0xFF5A6478), fontSize = 9.sp, maxLines = 1)
    }
}

/**
 * Home is hard-wired as the active tab, since this bar only appears on this screen.
 */
@Composable private fun BottomNav(primary: Color, onOpen: (String) -> Unit, onHome: () -> Unit) {
    Surface(color = Color.White, shadowElevation = 10.dp) {
        // SpaceAround spreads the four items evenly, with half-size gaps at the edges.
        Row(Modifier.fillMaxWidth().padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.CenterVertically) {
            NavItem(Icons.Default.Home, "Home", true, primary) { onHome() }
            NavItem(Icons.Default.History, "History", false, primary) { onOpen("history") }
            NavItem(Icons.Default.Wallet, "Wallet", false, primary) { onOpen("wallet") }
            NavItem(Icons.Default.Person, "Profile", false, primary) { onOpen("profile") }
        }
    }
}
@Composable private fun NavItem(icon: ImageVector, label: String,
    active: Boolean, primary: Color, onClick: () -> Unit) {
    // The active item takes the primary colour and semibold weight; all others use this grey at
    // normal weight.
    val c = if (active) primary else Color(0xFFA0A8B8)      // inactive grey
    Column(Modifier.clickable { onClick() }.padding(horizontal = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(icon, label, tint = c, modifier = Modifier.size(22.dp))
        Text(label, color = c, fontSize = 9.5.sp,
            fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal)
    }
}

/**
 * The weighted spacer pushes the optional action to the right edge whatever the title's length.
 */
@Composable private fun HomeSectionHeader(title: String, action: String?, onAction: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = Color(0xFF141A2E), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.weight(1f))
        if (action != null) {
            Text(action, Modifier.clickable { onAction() }, color = MaterialTheme.colorScheme.primary,
                fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Uses the same margins, corner radius and elevation as the list cards, so an empty section sits
 * where a filled one would.
 */
@Composable private fun HomeEmptyHint(text: String) {
    Surface(
        Modifier.fillMaxWidth().padding(start = 14.dp, top = 0.dp, end = 14.dp, bottom = 14.dp),
        shape = RoundedCornerShape(14.dp), color = Color.White, shadowElevation = 1.dp,
    ) {
        Text(text, Modifier.padding(18.dp), color = Color(0xFF8A94A6), fontSize = 12.sp)
    }
}

@Composable private fun HomeTxnRow(tx: Txn) {
    // A null status becomes blank and is matched case-insensitively.
    val st = (tx.status ?: "").uppercase()
    // Only SUCCESS and FAILED get their own colours; pending, unknown and blank statuses all use
    // amber.
    val color = when (st) { "SUCCESS" -> Color(0xFF16A34A); "FAILED" -> Color(0xFFDC2626); else -> Color(0xFFB45309) }
    Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // Falls back to the number, then a dash. When operator is null, the number appears on
            // both lines.
            Text(tx.operator ?: tx.number ?: "—", color = Color(0xFF141A2E), fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold, maxLines = 1)
            Text(tx.number ?: "", color = Color(0xFF8A94A6), fontSize = 11.sp)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text("₹${"%,.2f".format(tx.amount)}", color = Color(0xFF141A2E), fontSize = 13.sp,
                fontWeight = FontWeight.Bold)
            // A blank status shows a dash instead of an empty label.
            Text(if (st.isBlank()) "—" else st, color = color, fontSize = 10.sp,
                fontWeight = FontWeight.Bold)
        }
    }
}

@Composable private fun HomeMemberRow(member: Member, onClick: () -> Unit) {
    val primary = MaterialTheme.colorScheme.primary
    Row(
        Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 14.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(38.dp).clip(CircleShape).background(primary.copy(0.12f)),
            contentAlignment = Alignment.Center
        ) {
            // Takes the first character of the trimmed name, upper-cased. A null or all-space name
            // gives '#', because firstOrNull on an empty string returns null.
            Text((member.name?.trim()?.firstOrNull() ?: '#').uppercase(), color = primary,
                fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(member.name ?: "—", color = Color(0xFF141A2E), fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold, maxLines = 1)
            Text(member.mobile ?: "", color = Color(0xFF8A94A6), fontSize = 11.sp)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text("₹${"%,.2f".format(member.balance)}", color = Color(0xFF141A2E), fontSize = 12.5.sp,
                fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(6.dp).clip(CircleShape)
                    .background(if (member.active) Color(0xFF16A34A) else Color(0xFFDC2626)))
                Spacer(Modifier.width(4.dp))
                Text(if (member.active) "Active" else "Inactive",
                    color = Color(0xFF8A94A6), fontSize = 9.5.sp)
            }
        }
    }
}

/**
 * Describes one shortcut. The onClick lambda is compared by reference in the generated equals, so
 * two tiles are equal only if they share the same lambda instance.
 */
data class Tile(val label: String, val icon: ImageVector,
    val emoji: String, val tint: Color, val onClick: () -> Unit)
