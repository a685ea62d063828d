/*
 * Renders a two-step bill-payment screen: a grid of bill categories, then a biller form with an
 * optional outage notice and a Pay button. Every form field is a MutableState supplied by the
 * caller. Writes made here, such as resetting the form, picking a category or changing the step,
 * therefore recompose both this view and the nested BbpsBillerForm, which reads and writes the
 * same states. Pay copies the biller, account number, extra field and fetched bill rows into a
 * PendingPayment on the view model before onCheckout runs, so checkout can read it.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.data.BbpsBillersResponse
import com.business.goter.data.BbpsCategory
import com.business.goter.data.Biller
import com.business.goter.data.LpgDealer
import com.business.goter.ui.AppViewModel
import com.business.goter.ui.PendingPayment
import kotlinx.coroutines.CoroutineScope

/**
 * The plain values (amt, showAmount, inputsReady, useFetch, the labels and colours) are read as
 * given, so they change only when a new instance is built. The MutableState fields are shared with
 * the caller and with the form, and updates to them are seen on the next recomposition.
 */
internal class BbpsStepContent(
    private val ink: Color,
    private val showAmount: Boolean,
    private val amt: Double,
    private val vm: AppViewModel,
    private val numLabel: String,
    private val hasExtra: Boolean,
    private val extraLabel: String,
    private val onCheckout: () -> Unit,
    private val step: MutableState<Step>,
    private val onOpen: (String) -> Unit,
    private val biller: MutableState<Biller?>,
    private val number: MutableState<String>,
    private val extra: MutableState<String>,
    private val amount: MutableState<String>,
    private val fetched: MutableState<Boolean>,
    private val amountLocked: MutableState<Boolean>,
    private val billRows: MutableState<List<List<String>>>,
    private val fetchErr: MutableState<String?>,
    private val lpgState: MutableState<String>,
    private val lpgDistrict: MutableState<String>,
    private val lpgDealerName: MutableState<String>,
    private val lpgDistricts: MutableState<List<String>>,
    private val lpgDealers: MutableState<List<LpgDealer>>,
    private val data: MutableState<BbpsBillersResponse?>,
    private val cat: MutableState<BbpsCategory?>,
    private val primary: Color,
    private val isHpGas: Boolean,
    private val useFetch: Boolean,
    private val inputsReady: Boolean,
    private val scope: CoroutineScope,
    private val billerQuery: MutableState<String>,
    private val billerOpen: MutableState<Boolean>,
    private val muted: Color,
    private val lpgPick: MutableState<String?>,
    private val fetching: MutableState<Boolean>,
    private val fetchPopup: MutableState<String?>,
    private val downReason: MutableState<String?>,
) {
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // The outer pad is applied before the background so the grey fill stays inside the insets.
        // Scrolling comes before the inner 16 dp padding, so that padding scrolls with the
        // content.
        Column(
            Modifier.padding(pad).fillMaxSize().background(Color(0xFFF4F6FA)).verticalScroll(rememberScrollState()).padding(16.dp),
        ) {
            when (step.value) {
                // ── 1 · category ──
                Step.CATEGORY -> {
                    Text("Select bill category", color = ink, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(14.dp))
                    // Categories are laid out three per row, so seven categories give rows of 3, 3
                    // and 1.
                    BBPS_CATEGORIES.chunked(3).forEach { rowCats ->
                        Row(Modifier.fillMaxWidth().padding(bottom = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            // Each tile takes its icon and colour from catStyle for its key.
                            rowCats.forEach { (key, label) ->
                                val (iv, ic) = catStyle(key)
                                Surface(
                                    Modifier.weight(1f).clickable {
                                        // The "playcode" tile leaves this flow through onOpen and
                                        // does not touch the form state or the step.
                                        if (key == "playcode") onOpen("googleplay")
                                        else {
                                            // Every field is reset before a new category opens, so
                                            // a number, fetched bill or LPG choice from an earlier
                                            // category does not carry over.
                                            clearForm(biller, number, extra, amount, fetched, amountLocked, billRows, fetchErr, lpgState, lpgDistrict, lpgDealerName, lpgDistricts, lpgDealers)
                                            // If the billers response has not loaded or lacks this
                                            // key, an empty category with the tile's key and label
                                            // is used, so the form step always has a non-null
                                            // category.
                                            val picked = data.value?.categories?.firstOrNull { it.key == key } ?: BbpsCategory(key, label, emptyList())
                                            cat.value = picked; step.value = Step.FORM
                                        }
                                    },
                                    shape = RoundedCornerShape(16.dp), color = Color.White,
                                    shadowElevation = 2.dp,
                                    content = { BbpsCategoryTile(ic, label, iv)() },
                                )
                            }
                            // Weighted spacers pad a short last row. A row with one tile gets two
                            // spacers, which keeps that tile at one third of the width.
                            repeat(3 - rowCats.size) { Spacer(Modifier.weight(1f)) }
                        }
                    }
                }
                // ── 2 · biller form ──
                Step.FORM -> {
                    CatHeader(cat.value)
                    Spacer(Modifier.height(14.dp))
                    Surface(
                        Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp), color = Color.White, shadowElevation = 2.dp,
                        content = { BbpsBillerForm(
                            numLabel, primary, isHpGas, hasExtra, extraLabel, useFetch, inputsReady, scope, showAmount,
                            cat, data, billerQuery, billerOpen, ink, muted, biller, number, fetched, amount, billRows,
                            fetchErr, lpgState, lpgPick, lpgDistrict, extra, lpgDealerName, fetching, amountLocked, fetchPopup,
                        )() },
                    )
                    // Copying the state into a local lets the null check smart-cast it for the
                    // Text below.
                    val reason = downReason.value
                    if (reason != null) {
                        Spacer(Modifier.height(14.dp))
                        Row(
                            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color(0xFFFEECEC)).padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(Icons.Default.ErrorOutline, null, Modifier.size(18.dp), tint = Color(0xFFDC2626))
                            Spacer(Modifier.width(8.dp))
                            Text(reason, color = Color(0xFFB91C1C), fontSize = 12.5.sp)
                        }
                    }
                    // ── pay amount ──
                    if (showAmount) {
                        Spacer(Modifier.height(16.dp))
                        // The button is enabled only for an amount of at least 1, so 0.5 disables
                        // it. The check uses the caller's amt, not the raw amount text.
                        val ok = amt >= 1
                        // The click stores the payment on vm.pending and then calls onCheckout. A
                        // blank extra value gives a null receiptRef. The outage text is passed on
                        // as gatewayError. hasPin is true only when the current user is known and
                        // has_pin is true.
                        Button(
                            onClick = {
                                val name = biller.value?.name ?: ""
                                val sub = buildList {
                                    // Details are label-value pairs shown in this order: biller,
                                    // number, the optional extra field, then one pair per fetched
                                    // bill row.
                                    add("Biller" to (biller.value?.name ?: ""))
                                    add(numLabel to number.value)
                                    if (hasExtra) add(extraLabel to extra.value)
                                    // Each bill row uses its first two cells as label and value,
                                    // and missing cells become empty strings, so ["Due"] becomes
                                    // "Due" paired with "". Any cells after the second are
                                    // dropped.
                                    billRows.value.forEach { add((it.getOrNull(0) ?: "") to (it.getOrNull(1) ?: "")) }
                                }
                                vm.pending = (
                                    PendingPayment(
                                        method = "bbps", title = "Bill Payment",
                                        biller = name, details = sub,
                                        code = biller.value!!.code ?: "", entity = number.value,
                                        amount = amt,
                                        receiptRef = extra.value.takeIf { it.isNotBlank() }, gatewayError = downReason.value,
                                        hasPin = vm.me?.has_pin == true,
                                    )
                                )
                                onCheckout()
                            },
                            modifier = Modifier.fillMaxWidth().height(52.dp),
                            enabled = ok,
                            shape = RoundedCornerShape(14.dp),
                        ) { Text("Pay", color = Color.White, fontWeight = FontWeight.Bold) }
                    }
                }
            }
        }
    }
}
