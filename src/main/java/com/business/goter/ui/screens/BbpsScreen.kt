/*
 * Runs a two-step bill payment flow: a category list, then a form for one biller in the chosen
 * category. BbpsScreen keeps all screen state as remembered MutableState values and passes them to
 * BbpsStepContent and the picker composables, which read and change them directly. Effects keyed
 * on the loaded catalogue, the chosen category and the biller code fetch the catalogue, the
 * biller's live status and the LPG states. Dialogs for biller search, LPG location, fetch failure
 * and payment result are drawn over the scaffold whenever their state is non-null or true.
 * clearForm and invalidate reset groups of that shared state, and catStyle gives each category key
 * its icon and tint.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.HealthAndSafety
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.PhonelinkRing
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Shop
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.business.goter.data.ApiClient
import com.business.goter.data.BbpsBillersResponse
import com.business.goter.data.BbpsCategory
import com.business.goter.data.Biller
import com.business.goter.data.LpgDealer
import com.business.goter.ui.AppViewModel

/**
 * CATEGORY shows the category list; FORM shows the entry form for the category held in cat.
 */
internal enum class Step { CATEGORY, FORM }

// category key -> display label (fallback when the loaded data lacks the category)
internal val BBPS_CATEGORIES = listOf(
    "playcode" to "Google Play", "postpaid" to "Postpaid", "electricity" to "Electricity",
    "lpg" to "LPG", "landline" to "Landline", "broadband" to "Broadband", "loan" to "Pay Loan",
    "insurance" to "Insurance", "water" to "Water", "gas" to "Gas", "fastag" to "FASTag",
)

/**
 * Pairs a category key with its icon and tint; a null key or one not listed falls through to the
 * ReceiptLong icon in slate grey.
 */
internal fun catStyle(key: String?): Pair<ImageVector, Color> = when (key) {
    "lpg" -> Icons.Default.LocalFireDepartment to Color(0xFFEF4444)
    "playcode" -> Icons.Default.Shop to Color(0xFF16A34A)
    "postpaid" -> Icons.Default.PhonelinkRing to Color(0xFF7C3AED)
    "electricity" -> Icons.Default.Bolt to Color(0xFFF59E0B)
    "water" -> Icons.Default.WaterDrop to Color(0xFF06B6D4)
    "landline" -> Icons.Default.Call to Color(0xFFEC4899)
    "broadband" -> Icons.Default.Wifi to Color(0xFF8B5CF6)
    "gas" -> Icons.Default.Whatshot to Color(0xFF6366F1)
    "insurance" -> Icons.Default.HealthAndSafety to Color(0xFF10B981)
    "loan" -> Icons.Default.AccountBalance to Color(0xFF2563EB)
    "fastag" -> Icons.Default.DirectionsCar to Color(0xFFF97316)
    else -> Icons.Default.ReceiptLong to Color(0xFF64748B)
}

// preselect: category key to open directly in the form step (skipping the category list).
@Composable
fun BbpsScreen(
    vm: AppViewModel,
    preselect: String? = null,
    onBack: () -> Unit,
    onSelect: (amount: String) -> Unit = {},
    onDone: () -> Unit = {},
) {
    // Passed down so click handlers in the step content and the LPG picker can start network calls
    // outside composition.
    val scope = rememberCoroutineScope()
    val ink = Color(0xFF141A2E); val muted = Color(0xFF64748B); val primary = MaterialTheme.colorScheme.primary

    // Stays null until the catalogue call succeeds; the effects keyed on it rerun when it arrives.
    val data = remember { mutableStateOf<BbpsBillersResponse?>(null) }
    val step = remember { mutableStateOf(Step.CATEGORY) }
    // Null while on the category step; the form reads its billers for the biller picker.
    val cat = remember { mutableStateOf<BbpsCategory?>(null) }
    val biller = remember { mutableStateOf<Biller?>(null) }
    // billerOpen shows the biller dialog, and billerQuery is its search text, emptied each time
    // the dialog closes.
    val billerOpen = remember { mutableStateOf(false) }
    val billerQuery = remember { mutableStateOf("") }

    // form fields
    val number = remember { mutableStateOf("") }
    // Second input, required only when the biller's opt_input2 marks it (see isOne).
    val extra = remember { mutableStateOf("") }
    // LPG option lists; clearForm empties districts and dealers but leaves states, so states are
    // fetched at most once per screen.
    val lpgStates = remember { mutableStateOf<List<String>>(emptyList()) }
    val lpgDistricts = remember { mutableStateOf<List<String>>(emptyList()) }
    val lpgDealers = remember { mutableStateOf<List<LpgDealer>>(emptyList()) }
    // The user's current LPG choices, shown in the pick fields.
    val lpgState = remember { mutableStateOf("") }
    val lpgDistrict = remember { mutableStateOf("") }
    val lpgDealerName = remember { mutableStateOf("") }
    // Chooses which LPG picker dialog is open; null hides it.
    val lpgPick = remember { mutableStateOf<String?>(null) } // "state" | "district" | "dealer"
    val amount = remember { mutableStateOf("") }
    // bill-fetch state
    val fetching = remember { mutableStateOf(false) }
    // When the biller needs a bill fetch, submit stays disabled until this is true.
    val fetched = remember { mutableStateOf(false) }
    val amountLocked = remember { mutableStateOf(false) }
    // Rows of fetched bill details, each row a list of strings.
    val billRows = remember { mutableStateOf<List<List<String>>>(emptyList()) }
    val fetchErr = remember { mutableStateOf<String?>(null) }
    // A non-null message shows the fetch failure dialog.
    val fetchPopup = remember { mutableStateOf<String?>(null) }
    val paying = remember { mutableStateOf(false) }
    // A non-null message shows the payment result dialog.
    val result = remember { mutableStateOf<String?>(null) }
    // Reason text from the operator status check, shown when the biller is reported as
    // unavailable.
    val downReason = remember { mutableStateOf<String?>(null) } // null = available
    val checking = remember { mutableStateOf(false) }
    val statusErr = remember { mutableStateOf<String?>(null) }

    // Loads the catalogue once on entry; on failure data stays null and only a toast is shown.
    LaunchedEffect(Unit) { try { data.value = ApiClient.service.bbpsBillers() } catch (e: Exception) { vm.toast = "Could not load billers." } }
    // Keyed on data so it runs at start (data still null) and again after loading; the step check
    // stops the second run from replacing a category already set.
    LaunchedEffect(data.value) {   // jump straight to the chosen category's form
        val key = preselect ?: return@LaunchedEffect
        // The playcode key never opens the form directly, so the category step remains.
        if (preselect == "playcode") return@LaunchedEffect
        if (step.value != Step.CATEGORY) return@LaunchedEffect
        cat.value = data.value?.categories?.find { it.key == key }
            ?: BbpsCategory(key, BBPS_CATEGORIES.find { it.first == key }?.second ?: key, emptyList())
        step.value = Step.FORM
    }
    
    // Check profile on entry
    LaunchedEffect(Unit) {
        // Loads the profile only when none is held yet.
        if (vm.me == null) vm.loadMe()
    }
    // Replaces an empty placeholder category with the loaded one that has billers; a category that
    // already holds billers is left unchanged.
    LaunchedEffect(data.value, cat.value?.key) { // if drilled straight in, take the populated category
        val key = cat.value?.key ?: return@LaunchedEffect
        if (cat.value?.billers.isNullOrEmpty()) {
            val full = data.value?.categories?.find { it.key == key }
            if (full != null && full.billers.isNotEmpty()) cat.value = full
        }
    }
    // Rechecks each time the biller code changes; no biller, or a failed call, sets null, which
    // the form treats as available.
    LaunchedEffect(biller.value?.code) {           // live: is this biller connected at the provider?
        downReason.value = biller.value?.code?.let {
            try { ApiClient.service.operatorStatus(it, "bbps").let { s -> if (s.available) null else s.reason } } catch (e: Exception) { null }
        }
    }
    // Runs only for the HPG biller and only while the states list is empty, so switching billers
    // does not refetch.
    LaunchedEffect(biller.value?.code) {           // LPG states for the HPG biller, loaded once
        if (biller.value?.code == "HPG" && lpgStates.value.isEmpty()) {
            try { lpgStates.value = ApiClient.service.lpgStates().data } catch (e: Exception) { vm.toast = "Could not load LPG states." }
        }
    }
    val isHpg = biller.value?.code == "HPG"
    // Label for the main number field; a null or blank opt_input falls back to the generic account
    // text.
    val optInput = biller.value?.opt_input?.takeIf { it.isNotBlank() } ?: "Consumer / Account number"
    // Compared after trimming, so " 1 " requires the extra field while "2" or null do not.
    val isOne = biller.value?.opt_input2?.trim() == "1"               // needs the extra field
    val optMsg = biller.value?.opt_msg?.takeIf { it.isNotBlank() } ?: "Mobile Number"
    // Only an explicit true enables fetching; null counts as false.
    val canFetch = biller.value?.bill_fetch == true                   // fetch the bill before paying
    // For example, a biller with isOne, a number entered and extra left blank gives false.
    val ready = biller.value != null && number.value.isNotBlank() && (!isOne || extra.value.isNotBlank())
    // Billers without bill fetch can be submitted once chosen; fetch billers also need a
    // successful fetch.
    val canSubmit = biller.value != null && (!canFetch || fetched.value)
    // Empty or non-numeric text such as "abc" becomes 0.0.
    val amt = amount.value.toDoubleOrNull() ?: 0.0

    BrandScaffold(
        title = "Bill Payment",
        onBack = {
            when (step.value) {
                // With a preselected category the list was never shown, so back leaves the screen
                // instead.
                Step.FORM -> if (preselect != null) onBack() else { // back to the category list
                    // Clearing cat and the form means the next category opens blank; lpgStates and
                    // downReason are not reset here.
                    step.value = Step.CATEGORY; cat.value = null
                    clearForm(biller, number, extra, amount, fetched, amountLocked, billRows, fetchErr,
                        lpgState, lpgDistrict, lpgDealerName, lpgDistricts, lpgDealers)
                }
                Step.CATEGORY -> onBack()
            }
        },
        content = { BbpsStepContent(
            ink, canSubmit, amt, vm, optInput, isOne, optMsg, onDone, step, onSelect, biller, number, extra,
            amount, fetched, amountLocked, billRows, fetchErr, lpgState, lpgDistrict, lpgDealerName, lpgDistricts,
            lpgDealers, data, cat, primary, isHpg, canFetch, ready, scope, billerQuery, billerOpen, muted, lpgPick,
            fetching, fetchPopup, downReason,
        )(it) },
    )

    // biller picker (filtered by search), shown only while open
    if (billerOpen.value) {
        // Billers of the current category, or empty when none is chosen.
        val all = cat.value?.billers.orEmpty()
        // Case-insensitive substring match; billers with a null name never match, even when the
        // query is empty.
        val filtered = all.filter { it.name?.contains(billerQuery.value, ignoreCase = true) == true }
        AlertDialog(
            onDismissRequest = { billerOpen.value = false; billerQuery.value = "" },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { billerOpen.value = false; billerQuery.value = "" }) { Text("Close") } },
            title = { Text("Select biller", fontWeight = FontWeight.Bold) },
            text = {
                Column {
                    // Each keystroke updates billerQuery and so refilters the list below.
                    OutlinedTextField(billerQuery.value, { billerQuery.value = it }, Modifier.fillMaxWidth(), singleLine = true, label = { Text("Search") }, placeholder = { Text("Type biller name") })
                    Spacer(Modifier.height(8.dp))
                    if (filtered.isEmpty()) Text("No biller found", color = muted, fontSize = 13.sp, modifier = Modifier.padding(vertical = 14.dp))
                    else LazyColumn(Modifier.fillMaxWidth().heightIn(max = 320.dp)) {
                        // Items are addressed by index with no stable keys; each row is built by
                        // BbpsBillerPickerRow from the filtered list and the shared form state.
                        items(
                            filtered.size,
                            null,
                            BbpsItemContentTypeAt(
                                BbpsNoContentType, filtered),
                            { BbpsBillerPickerRow(
                                filtered, ink, biller, billerOpen, billerQuery, number, extra, lpgState, lpgDistrict,
                                lpgDealerName, lpgDistricts, lpgDealers, fetched, amount, billRows, fetchErr)(this, it) },
                        )
                    }
                }
            },
        )
    }

    // LPG location picker (list dialog with search)
    lpgPick.value?.let { which ->
        val title = when (which) { "state" -> "Select state"; "district" -> "Select district"; else -> "Select dealer" }
        // Keyed on which, so opening a different picker starts with an empty search.
        val q = remember(which) { mutableStateOf("") }
        // Each pair holds the stored value and the display text; dealers store the code and show
        // "name · code", with null parts shown as empty.
        val items: List<Pair<String, String>> = when (which) {
            "state" -> lpgStates.value.map { it to it }
            "district" -> lpgDistricts.value.map { it to it }
            else -> lpgDealers.value.map { (it.code ?: "") to "${it.name ?: ""}  ·  ${it.code ?: ""}" }
        }
        // Filters on display text, so dealers can be found by either name or code.
        val vis = items.filter { it.second.contains(q.value, ignoreCase = true) }
        AlertDialog(
            onDismissRequest = { lpgPick.value = null },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { lpgPick.value = null }) { Text("Close") } },
            title = { Text(title) },
            text = { BbpsLpgPickerContent(
                q, vis, muted, which, scope, ink, lpgState, lpgDistrict, extra, lpgDealerName,
                lpgDistricts, lpgDealers, fetched, amount, billRows, fetchErr, lpgPick,
            )() },
        )
    }

    // Bill-fetch failure popup
    fetchPopup.value?.let { msg ->
        AlertDialog(
            onDismissRequest = { fetchPopup.value = null },
            confirmButton = { TextButton(onClick = { fetchPopup.value = null }) { Text("OK") } },
            icon = { Icon(Icons.Default.ReceiptLong, null) },
            title = { Text("Fetch failed", fontWeight = FontWeight.Bold) },
            text = { Text(msg) },
            shape = RoundedCornerShape(18.dp),
        )
    }

    // Done resets to the category step and clears the form, while dismissing only hides the
    // dialog.
    result.value?.let { msg ->
        AlertDialog(
            onDismissRequest = { result.value = null },
            confirmButton = { TextButton(onClick = {
                result.value = null; step.value = Step.CATEGORY; cat.value = null
                clearForm(biller, number, extra, amount, fetched, amountLocked, billRows, fetchErr,
                    lpgState, lpgDistrict, lpgDealerName, lpgDistricts, lpgDealers)
            }) { Text("Done") } },
            title = { Text("Bill payment", fontWeight = FontWeight.Bold) },
            text = { Text(msg) },
        )
    }

}

/**
 * Resets the chosen biller, all inputs, the fetch result and the LPG choices; step, cat, lpgStates
 * and downReason are left for the caller to handle.
 */
internal fun clearForm(
    biller: MutableState<Biller?>, number: MutableState<String>, extra: MutableState<String>,
    amount: MutableState<String>, fetched: MutableState<Boolean>, amountLocked: MutableState<Boolean>,
    billRows: MutableState<List<List<String>>>, fetchErr: MutableState<String?>,
    lpgState: MutableState<String>, lpgDistrict: MutableState<String>, lpgDealerName: MutableState<String>,
    lpgDistricts: MutableState<List<String>>, lpgDealers: MutableState<List<LpgDealer>>,
) {
    biller.value = null; number.value = ""; extra.value = ""; amount.value = ""
    fetched.value = false; amountLocked.value = false; billRows.value = emptyList(); fetchErr.value = null
    lpgState.value = ""; lpgDistrict.value = ""; lpgDealerName.value = ""; lpgDistricts.value = emptyList(); lpgDealers.value = emptyList()
}
/**
 * Drops a fetched bill and its amount but keeps the biller and inputs, so a fetch biller cannot be
 * submitted until fetched again.
 */
internal fun invalidate(fetched: MutableState<Boolean>, amount: MutableState<String>, billRows: MutableState<List<List<String>>>, fetchErr: MutableState<String?>) {
    fetched.value = false; amount.value = ""; billRows.value = emptyList(); fetchErr.value = null
}

/**
 * White field background in both focus states, with the theme primary border only while focused.
 */
@Composable internal fun bbpsFieldColors(primary: Color) = OutlinedTextFieldDefaults.colors(
    focusedContainerColor = Color.White, unfocusedContainerColor = Color.White,
    focusedBorderColor = primary, unfocusedBorderColor = Color(0xFFE9EDF3))

/**
 * Small grey semibold caption placed above a form field.
 */
@Composable internal fun Label(text: String) =
    Text(text, color = Color(0xFF64748B), fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(bottom = 6.dp))

/** Tappable field showing the chosen State/District/Dealer; opens the picker. */
@Composable internal fun LpgPickField(value: String, active: Boolean, primary: Color, onClick: () -> Unit) {
    // The border and text colour switch on active; the whole padded row is the tap target.
    Row(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .border(1.5.dp, if (active) primary else Color(0xFFE2E8F0), RoundedCornerShape(12.dp))
            .clickable { onClick() }.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight makes the text take the remaining width, keeping the arrow at the right edge.
        Text(value, color = Color(if (active) 0xFF141A2E else 0xFF9AA3B2), fontSize = 14.sp, modifier = Modifier.weight(1f))
        Icon(Icons.Default.ArrowDropDown, null, tint = Color(0xFF64748B))
    }
}

/**
 * Label on the left takes the spare width; the value sits at the right edge, both top-aligned.
 */
@Composable private fun Summary(a: String, b: String, muted: Color, ink: Color) = Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.Top) {
    Text(a, color = muted, fontSize = 12.5.sp, modifier = Modifier.weight(1f)); Text(b, color = ink, fontSize = 12.5.sp, fontWeight = FontWeight.Medium)
}

/**
 * A null category still draws the fallback icon from catStyle with an empty label.
 */
@Composable internal fun CatHeader(cat: BbpsCategory?) {
    val (icon, color) = catStyle(cat?.key)
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The icon tile uses the category tint at 12% alpha as background behind the full-tint
        // icon.
        Box(Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(color.copy(alpha = 0.12f)), Alignment.Center) { Icon(icon, null, tint = color, modifier = Modifier.size(20.dp)) }
        Spacer(Modifier.width(10.dp)); Text(cat?.label ?: "", color = Color(0xFF141A2E), fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
