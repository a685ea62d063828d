/*
 * Builds the mobile or DTH recharge screen. The user enters a number, picks or auto-detects an
 * operator and circle, enters an amount or taps a plan, and then hands the details to the view
 * model as a pending payment before onCheckout runs. State lives in remembered MutableState
 * holders declared at the top of RechargeScreen. Several holders are passed whole to the section
 * composables so both sides share one value. Network calls run in LaunchedEffect blocks keyed on
 * the values they read, so a change in number, operator, circle, tab or amount cancels and
 * restarts the matching fetch. Sections appear step by step: operator once the number is ready,
 * then amount, checkout and plans once an operator is set.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircleOutline
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.data.ApiClient
import com.business.goter.data.Circle
import com.business.goter.data.DthInfoItem
import com.business.goter.data.Operator
import com.business.goter.data.Plan
import com.business.goter.data.PlanCat
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.PendingPayment
import kotlinx.coroutines.delay

/**
 * Palette and shapes for this screen; the internal ones are visible across the module, while
 * CardShape is used only by SectionCard here.
 */
internal val Ink = Color(0xFF141A2E)
internal val Muted = Color(0xFF64748B)
internal val Faint = Color(0xFF94A3B8)
internal val Line = Color(0xFFE9EDF3)
internal val Field = Color(0xFFF7F9FC)
private val CardShape = RoundedCornerShape(18.dp)
internal val InputShape = RoundedCornerShape(13.dp)

/**
 * Screen entry point. Only the exact, case-sensitive string "DTH" selects DTH mode; any other type
 * takes the mobile path and appears in the title as "$type Recharge".
 */
@Composable
fun RechargeScreen(vm: AppViewModel, type: String, onBack: () -> Unit, onCheckout: () -> Unit) {
    val scope = rememberCoroutineScope()
    val primary = MaterialTheme.colorScheme.primary
    val dth = type == "DTH"

    // Each holder/delegate pair keeps the MutableState object so it can be passed to the section
    // composables, while the delegate gives plain reads and writes inside this function.
    val operatorsState = remember { mutableStateOf<List<Operator>>(emptyList()) }
    var operators by operatorsState
    val circlesState = remember { mutableStateOf<List<Circle>>(emptyList()) }
    var circles by circlesState
    val operatorState = remember { mutableStateOf<Operator?>(null) }
    var operator by operatorState
    val circleState = remember { mutableStateOf<Circle?>(null) }
    var circle by circleState
    val numberState = remember { mutableStateOf("") }
    // number is read-only here, so edits can only arrive through numberState, which is handed to
    // the section composables.
    val number by numberState
    val amountState = remember { mutableStateOf("") }
    var amount by amountState
    val earningState = remember { mutableStateOf(0.0) }
    var earning by earningState
    var result by remember { mutableStateOf<String?>(null) }
    // Holds the operator's unavailability reason for the warning banner; null means the operator
    // is available, or its status is unknown.
    var opDown by remember { mutableStateOf<String?>(null) }
    val detectingState = remember { mutableStateOf(false) }
    var detecting by detectingState
    val detectedState = remember { mutableStateOf(false) }
    var detected by detectedState
    val opMenuState = remember { mutableStateOf(false) }
    val circleMenuState = remember { mutableStateOf(false) }
    val dthInfoLoadingState = remember { mutableStateOf(false) }
    val dthInfoState = remember { mutableStateOf<List<DthInfoItem>>(emptyList()) }
    val dthInfoMsgState = remember { mutableStateOf<String?>(null) }

    // browseTab: 0 = Plans, 1 = Offers
    var browseTab by remember { mutableStateOf(0) }
    // Index into the active category list. It is reset to 0 whenever a list reloads or the tab
    // changes, so it does not point past a shorter list; getOrNull below still guards it.
    var selectedCat by remember { mutableStateOf(0) }
    val plansState = remember { mutableStateOf<List<PlanCat>>(emptyList()) }
    var plans by plansState
    var plansLoading by remember { mutableStateOf(false) }
    var plansMsg by remember { mutableStateOf<String?>(null) }
    val offersState = remember { mutableStateOf<List<PlanCat>>(emptyList()) }
    var offers by offersState
    var offersLoading by remember { mutableStateOf(false) }
    var offersMsg by remember { mutableStateOf<String?>(null) }

    // Load operators + circles on entry
    LaunchedEffect(type) {
        try {
            val r = ApiClient.service.operators()
            // Keeps operators whose type contains "dth" or "mobile", ignoring case. If none match,
            // the full list is used, so the filter never empties a non-empty response. Circles are
            // fetched only for mobile, and a failure there leaves the list empty without a toast.
            operators = r.data.filter { it.type?.contains(if (dth) "dth" else "mobile", true) == true }.ifEmpty { r.data }
        } catch (_: Exception) { vm.toast = "Could not load operators." }
        if (!dth) try { circles = ApiClient.service.circles().data } catch (_: Exception) {}
    }

    // Fetch the profile once if it isn't loaded yet
    LaunchedEffect(Unit) {
        // The profile matters at checkout, where has_pin is read. Its absence is treated as no
        // PIN.
        if (vm.me == null) vm.loadMe()
    }

    // Auto-detect operator + circle when 10 digits entered (Mobile only)
    LaunchedEffect(number, operators) {
        // Also keyed on operators, so detection reruns when the operator list arrives after the
        // number was already typed, letting codes match real list entries. The effect runs only
        // for mobile numbers of exactly 10 characters.
        if (dth || number.length != 10) return@LaunchedEffect
        detecting = true
        try {
            val d = ApiClient.service.numberInfo(number)
            if (d.ok) {
                // Matches the response code against the loaded list, ignoring case. With no match
                // but a non-blank code, it builds an Operator from the response and uses the code
                // as the name when the name is null. Nothing is cleared on a miss, so an earlier
                // manual choice stays.
                val op = operators.firstOrNull { it.code.equals(d.operator_code, true) }
                    ?: d.operator_code?.takeIf { it.isNotBlank() }?.let { Operator(it, d.operator ?: it, null, null) }
                if (op != null) { operator = op; detected = true }
                val ci = circles.firstOrNull { it.code.equals(d.circle_code, true) }
                    ?: d.circle_code?.takeIf { it.isNotBlank() }?.let { Circle(it, d.circle ?: it) }
                if (ci != null) circle = ci
            }
        } catch (_: Exception) {} finally { detecting = false }
    }

    // Plans load once an operator is selected; mobile plans also use the circle.
    // DTH uses the operator-based DTH plans endpoint.
    LaunchedEffect(operator?.code, circle?.code) {
        val op = operator?.code ?: return@LaunchedEffect
        // Clears the old plans and the category index before the request, so plans from the
        // previous operator never show under the new one. For mobile, a null circle is passed
        // through as null.
        plansLoading = true; plansMsg = null; plans = emptyList(); selectedCat = 0
        try {
            val r = if (dth) ApiClient.service.dthPlan(op) else ApiClient.service.plans(op, circle?.code)
            if (r.ok) plans = r.categories else plansMsg = r.message
        } catch (_: Exception) { plansMsg = "Could not load plans." } finally { plansLoading = false }
    }

    // Offers load only when Offers tab active (Mobile only)
    LaunchedEffect(browseTab, operator?.code, number) {
        // Offers need the Offers tab, mobile mode, an operator and a 10-character number. Because
        // browseTab is a key, going back to Offers always refetches.
        if (browseTab != 1 || dth) return@LaunchedEffect
        val op = operator?.code ?: return@LaunchedEffect
        if (number.length != 10) return@LaunchedEffect
        offersLoading = true; offersMsg = null; offers = emptyList(); selectedCat = 0
        try {
            val r = ApiClient.service.offers(op, number)
            if (r.ok) offers = r.categories else offersMsg = r.message
        } catch (_: Exception) { offersMsg = "Could not load offers." } finally { offersLoading = false }
    }

    // Proactive operator status on selection
    LaunchedEffect(operator?.code) {
        val code = operator?.code
        // A failed status call counts as available. An unavailable status with a null reason also
        // leaves the banner hidden.
        opDown = if (code == null) null else try {
            val st = ApiClient.service.operatorStatus(code)
            if (!st.available) st.reason else null
        } catch (_: Exception) { null }
    }

    // Commission preview for the entered amount, debounced
    LaunchedEffect(operator?.code, amount) {
        // An unparsable or sub-1 amount zeroes the preview at once. Otherwise the 450 ms delay
        // acts as a debounce: each keystroke changes the key and cancels the waiting run. Typing
        // "1", "19", "199" quickly sends one request, for 199.
        val amt = amount.toDoubleOrNull() ?: 0.0
        val code = operator?.code
        if (code == null || amt < 1) { earning = 0.0; return@LaunchedEffect }
        delay(450)
        earning = try { ApiClient.service.commission(code, amt).earning } catch (_: Exception) { 0.0 }
    }

    // DTH never shows the tabs, so browseTab stays 0 there and the plans list is always the one
    // used.
    val activeCats = if (browseTab == 0) plans else offers
    val activeLoading = if (browseTab == 0) plansLoading else offersLoading
    val activeMsg = if (browseTab == 0) plansMsg else offersMsg

    // DTH accepts any non-empty number here, but checkout below needs at least 4 characters. A 1–3
    // character DTH number therefore shows the operator section while the button stays disabled.
    val numberReady = if (dth) number.isNotEmpty() else number.length == 10
    val amt = amount.toDoubleOrNull() ?: 0.0

    BrandScaffold(title = if (dth) "DTH Recharge" else "$type Recharge", onBack = onBack) { pad ->
        Column(
            Modifier.padding(pad).fillMaxSize().background(Color(0xFFF4F6FA)).verticalScroll(rememberScrollState()).padding(16.dp)
        ) {
            SectionCard(
                { RechargeNumberSection(
                    dth, primary, numberState, operatorState, circleState, detectedState,
                    opMenuState, plansState, offersState, detectingState,
                )(this) }
            )

            if (numberReady) {
                Spacer(Modifier.height(14.dp))
                SectionCard(
                    { RechargeOperatorSection(
                        dth, scope, primary, detectedState, detectingState, opMenuState, operatorState,
                        operatorsState, circleMenuState, circleState, circlesState, numberState,
                        dthInfoLoadingState, dthInfoMsgState, dthInfoState, amountState,
                    )(this) }
                )
            }

            if (operator != null) {
                Spacer(Modifier.height(14.dp))
                SectionCard { RechargeAmountSection(primary, amountState, dth, earningState)(this) }
            }

            if (opDown != null) {
                Spacer(Modifier.height(14.dp))
                // operator-down banner
                Row(modifier = Modifier.fillMaxWidth().clip(InputShape).background(Color(0xFFFEECEC)).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.ErrorOutline, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color(0xFFDC2626))
                    Spacer(Modifier.width(8.dp))
                    Text(opDown!!, color = Color(0xFFB91C1C), fontSize = 12.5.sp)
                }
            }

            if (operator != null) {
                Spacer(Modifier.height(18.dp))
                // Proceed to checkout with the selected details
                val canProceed = !vm.loading && number.length >= (if (dth) 4 else 10) && amt >= 1.0
                Button(
                    onClick = {
                        vm.pending = PendingPayment(
                            "recharge", if (dth) "DTH Recharge" else "Mobile Recharge", operator!!.name,
                            listOfNotNull(
                                "Operator" to operator!!.name,
                                (if (dth) "Subscriber" else "Number") to number,
                                circle?.name?.let { "Circle" to it },
                            ),
                            operator!!.code, number, amt, circle?.code, null,
                            opDown, vm.me?.has_pin == true,
                        )
                        onCheckout()
                    },
                    modifier = Modifier.fillMaxWidth().height(54.dp),
                    enabled = canProceed,
                    shape = RoundedCornerShape(14.dp),
                    content = { RechargeButtonLabel(amt)(this) },
                )
            }

            if (operator != null) {
                // ===== Plans / Offers =====
                Spacer(Modifier.height(22.dp))
                if (!dth) {
                    // Switching tabs resets selectedCat, because the plan and offer lists have
                    // different category counts.
                    Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color(0xFFEDEFF4)).padding(4.dp)) {
                        SegTab("Plans", browseTab == 0, primary, Modifier.weight(1f)) { browseTab = 0; selectedCat = 0 }
                        SegTab("Offers", browseTab == 1, primary, Modifier.weight(1f)) { browseTab = 1; selectedCat = 0 }
                    }
                } else {
                    Text("DTH PLANS", color = Faint, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.6.sp)
                }
                Spacer(Modifier.height(12.dp))
                if (activeLoading) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), color = primary, strokeWidth = 2.dp)
                        Spacer(Modifier.width(8.dp)); Text("Loading…", color = Faint, fontSize = 12.sp)
                    }
                } else if (activeCats.isNotEmpty()) {
                    // The category chip row is shown only when there are at least two categories.
                    // A single category lists its plans directly.
                    if (activeCats.size > 1) {
                        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
                            activeCats.forEachIndexed { i, c ->
                                val sel = i == selectedCat
                                Box(Modifier.padding(end = 8.dp).clip(RoundedCornerShape(20.dp)).background(if (sel) primary else Color.White)
                                    .border(1.dp, if (sel) primary else Line, RoundedCornerShape(20.dp))
                                    .clickable { selectedCat = i }.padding(horizontal = 14.dp, vertical = 7.dp)) {
                                    Text(c.name ?: "Plans", color = if (sel) Color.White else Muted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                                }
                            }
                        }
                        Spacer(Modifier.height(10.dp))
                    }
                    // Tapping a plan copies its amount with everything but digits and dots
                    // removed. For example, "₹ 299.00" becomes "299.00". A null amount keeps the
                    // current text. Setting amount also restarts the commission preview.
                    activeCats.getOrNull(selectedCat)?.plans?.forEach { p ->
                        PlanRow(p, primary) { amount = p.amount?.filter { c -> c.isDigit() || c == '.' } ?: amount }
                    }
                } else {
                    // Shows the server message from the last failed or refused load, or a generic
                    // line when there is none.
                    Text(activeMsg ?: "Not available for this operator.", color = Faint, fontSize = 12.sp)
                }
                Spacer(Modifier.height(8.dp))
            }
        }
    }

    result?.let {
        AlertDialog(
            onDismissRequest = { result = null },
            confirmButton = { TextButton(onClick = { result = null; onBack() }) { Text("OK") } },
            title = { Text("Recharge") },
            text = { Text(it) }, shape = RoundedCornerShape(18.dp),
        )
    }
}

// ---------- Small UI helpers ----------
@Composable private fun SectionCard(content: @Composable ColumnScope.() -> Unit) {
    // White elevated card with 16 dp inner padding that stacks its content in a Column, so section
    // lambdas get a ColumnScope receiver.
    Surface(modifier = Modifier.fillMaxWidth(), shape = CardShape, color = Color.White, shadowElevation = 2.dp) {
        Column(Modifier.padding(16.dp), content = content)
    }
}
@Composable internal fun StepHead(step: Int, s: String, primary: Color) {
    Text(s, color = Ink, fontSize = 14.5.sp, fontWeight = FontWeight.Bold)
}
/**
 * Outlined-field colors using the brand primary for the focused border, with white containers in
 * both focus states.
 */
@Composable internal fun fieldColors(primary: Color) = OutlinedTextFieldDefaults.colors(
    focusedBorderColor = primary, unfocusedBorderColor = Line,
    focusedContainerColor = Color.White, unfocusedContainerColor = Color.White,
)
@Composable fun FieldLabel(s: String) {
    Text(s, color = Muted, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(bottom = 6.dp))
}
/**
 * One segment of a two-part toggle. The selected tab is a white pill with primary text over the
 * grey track, and the unselected one is transparent with faint text.
 */
@Composable internal fun SegTab(s: String, sel: Boolean, primary: Color, modifier: Modifier, onClick: () -> Unit) {
    Box(modifier = modifier.clip(RoundedCornerShape(9.dp)).background(if (sel) Color.White else Color.Transparent)
        .clickable(onClick = onClick).padding(vertical = 9.dp), contentAlignment = Alignment.Center) {
        Text(s, color = if (sel) primary else Faint, fontSize = 13.sp, fontWeight = if (sel) FontWeight.Bold else FontWeight.Medium)
    }
}
/**
 * The whole card is the click target, so the add icon is decoration only. The validity badge and
 * description appear only when their strings are non-blank.
 */
@Composable internal fun PlanRow(p: Plan, primary: Color, onClick: () -> Unit) {
    Surface(modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(13.dp), color = Color.White, shadowElevation = 1.dp) {
        Row(modifier = Modifier.padding(13.dp), verticalAlignment = Alignment.Top) {
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("₹" + p.amount, color = primary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    p.validity?.takeIf { it.isNotBlank() }?.let { v ->
                        Spacer(Modifier.width(8.dp))
                        Box(Modifier.clip(RoundedCornerShape(6.dp)).background(Color(0xFFEEF0F4)).padding(horizontal = 7.dp, vertical = 2.dp)) {
                            Text(v, color = Muted, fontSize = 10.sp)
                        }
                    }
                }
                p.desc?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = Muted, fontSize = 11.5.sp, modifier = Modifier.padding(top = 3.dp))
                }
            }
            Icon(Icons.Default.AddCircleOutline, contentDescription = "Select", tint = primary, modifier = Modifier.size(20.dp))
        }
    }
}
