/*
 * Renders a bill-payment form as a Compose column whose state lives entirely in MutableState
 * holders passed in by the caller; this class only reads and writes them. Control runs top-down:
 * it shows a loading or empty message, then a biller picker, then an input section for the chosen
 * biller, then a fetch button, and finally bill rows and an amount. The input section is either a
 * state, district and dealer chain driven through lpgPick, or an optional second field. Editing
 * either input passes fetched, amount, billRows and fetchErr to invalidate, and the fetch button
 * launches BbpsFetchBill on scope with the same holders.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.business.goter.data.BbpsBillersResponse
import com.business.goter.data.BbpsCategory
import com.business.goter.data.Biller

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The plain values such as isHpGas, useFetch, inputsReady and showAmount are fixed when the
 * instance is built and are not observed. To reflect a change in them, for example inputsReady
 * turning true, the caller must construct a new form.
 */
internal class BbpsBillerForm(
    private val numLabel: String,
    private val primary: Color,
    private val isHpGas: Boolean,
    private val hasExtra: Boolean,
    private val extraLabel: String,
    private val useFetch: Boolean,
    private val inputsReady: Boolean,
    private val scope: CoroutineScope,
    private val showAmount: Boolean,

    private val cat: MutableState<BbpsCategory?>,
    private val data: MutableState<BbpsBillersResponse?>,
    private val billerQuery: MutableState<String>,
    private val billerOpen: MutableState<Boolean>,
    private val ink: Color,
    private val muted: Color,
    private val biller: MutableState<Biller?>,
    private val number: MutableState<String>,
    private val fetched: MutableState<Boolean>,
    private val amount: MutableState<String>,
    private val billRows: MutableState<List<List<String>>>,
    private val fetchErr: MutableState<String?>,
    private val lpgState: MutableState<String>,
    private val lpgPick: MutableState<String?>,
    private val lpgDistrict: MutableState<String>,
    private val extra: MutableState<String>,
    private val lpgDealerName: MutableState<String>,
    private val fetching: MutableState<Boolean>,
    private val amountLocked: MutableState<Boolean>,
    private val fetchPopup: MutableState<String?>
) {
    /**
     * As an operator, the form can be drawn by calling the instance directly, as
     * BbpsBillerForm(...)(), inside composition.
     */
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(18.dp)) {
            val selectedCategory = cat.value
            val billers = selectedCategory?.billers ?: emptyList()
            // A null cat also yields an empty list, so it is treated like a category with no
            // billers.
            if (billers.isEmpty()) {
                // A null data.value means the biller response has not arrived yet, so a spinner is
                // shown. Once data.value is non-null, an empty list means the category really has
                // no billers.
                if (data.value == null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp
                        )
                        Spacer(Modifier.width(10.dp))
                        Text(
                            text = "Loading billers…",
                            color = Color(0xFF8A94A6), fontSize = 13.sp
                        )
                    }
                } else {
                    Text(
                        text = "No billers available for this category.",
                        color = Color(0xFF8A94A6), fontSize = 13.sp
                    )
                }
            } else {
                Label("Biller")
                // remember without keys keeps the first lambda for this slot, and that lambda
                // closes over the state holders this instance was built with. Clearing billerQuery
                // before opening the picker means it never opens on a stale search.
                val openBillerPicker = remember {
                    {
                        billerQuery.value = ""
                        billerOpen.value = true
                    }
                }
                val billerFieldModifier = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFF7F9FC))
                    .border(1.dp, Color(0xFFE9EDF3), RoundedCornerShape(12.dp))
                    .clickable(onClick = openBillerPicker)
                    .padding(14.dp)
                Row(modifier = billerFieldModifier, verticalAlignment = Alignment.CenterVertically) {
                    val name = biller.value?.name ?: "Select biller"
                    // The greyed colour marks the placeholder text; once a biller is chosen, its
                    // name is shown in ink.
                    val nameColor = if (biller.value != null) ink else Color(0xFF94A3B8)
                    Text(
                        text = name,
                        modifier = Modifier.weight(1f),
                        color = nameColor,
                        fontSize = 15.sp,
                        maxLines = 1
                    )
                    Icon(
                        imageVector = Icons.Default.ArrowDropDown,
                        contentDescription = null, tint = muted
                    )
                }
                // Every field below depends on a chosen biller, so nothing past the picker row is
                // composed until biller.value is set.
                if (biller.value != null) {
                    Spacer(Modifier.height(12.dp))
                    Label(numLabel)
                    val numberText = number.value
                    // Only the exact string "number" in opt_input_type selects the numeric
                    // keyboard; any other value, or null, gives a text keyboard.
                    val keyboardType = if (biller.value?.opt_input_type == "number") {
                        KeyboardType.Number
                    } else {
                        KeyboardType.Text
                    }
                    val keyboardOptions = KeyboardOptions(keyboardType = keyboardType)
                    val shape = RoundedCornerShape(12.dp)
                    val bbpsFieldColors = bbpsFieldColors(primary)
                    // For a numeric biller, "12 34-5" becomes "12345". For other billers only the
                    // ends are trimmed, so " AB 12 " becomes "AB 12". The lambda reads
                    // biller.value at call time, so switching billers changes the filter without
                    // re-remembering.
                    val onNumberChange = remember {
                        { v: String ->
                            // Numeric billers accept digits only; others get trimmed text.
                            val input = if (biller.value?.opt_input_type == "number") {
                                v.filter { it.isDigit() }
                            } else v.trim()
                            number.value = input
                            // Every keystroke hands the fetch-related holders to invalidate, so
                            // the number and any fetched bill are kept in step.
                            invalidate(fetched, amount, billRows, fetchErr)
                        }
                    }
                    OutlinedTextField(
                        value = numberText,
                        onValueChange = onNumberChange,
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { BbpsNumberFieldPlaceholder(numLabel)() },
                        leadingIcon = { BbpsNumberFieldIcon(primary)() },
                        keyboardOptions = keyboardOptions,
                        singleLine = true, shape = shape,
                        colors = bbpsFieldColors
                    )

                    // isHpGas is checked first, so an HP gas biller never shows the free-text
                    // extra field even when hasExtra is true. For it, the dealer row reads its
                    // code from extra.value instead.
                    if (isHpGas) {
                        Spacer(Modifier.height(12.dp))
                        Label("State")
                        val value = lpgState.value
                        val stateText = if (value.isBlank()) "Select state" else value
                        val stateActive = !lpgState.value.isBlank()
                        // Tapping only sets lpgPick to "state"; the district and dealer rows set
                        // "district" and "dealer". The actual picking happens wherever lpgPick is
                        // observed.
                        val pickState = remember { { lpgPick.value = "state" } }
                        LpgPickField(
                            stateText,
                            stateActive, primary,
                            pickState
                        )

                        // The district row is composed only once a non-blank state is held.
                        if (lpgState.value.isNotBlank()) {
                            Spacer(Modifier.height(12.dp))
                            Label("District")
                            val districtValue = lpgDistrict.value
                            val districtText = if (districtValue.isBlank()) "Select district" else districtValue
                            val districtActive = !lpgDistrict.value.isBlank()
                            val pickDistrict = remember { { lpgPick.value = "district" } }
                            LpgPickField(
                                districtText,
                                districtActive, primary,
                                pickDistrict
                            )
                        }

                        // The dealer row depends only on a non-blank district; it does not check
                        // lpgState again.
                        if (lpgDistrict.value.isNotBlank()) {
                            Spacer(Modifier.height(12.dp))
                            Label("Gas Agency Code (Dealer)")
                            val dealerText =
                                if (extra.value.isNotBlank()) "${lpgDealerName.value}  ·  ${extra.value}" else "Select dealer"
                            val dealerActive = extra.value.isNotBlank()
                            val pickDealer = remember { { lpgPick.value = "dealer" } }
                            LpgPickField(
                                dealerText,
                                dealerActive, primary,
                                pickDealer
                            )
                        }
                    } else if (hasExtra) {
                        Spacer(Modifier.height(12.dp))
                        Label(extraLabel)
                        val extraText = extra.value
                        // The second input uses opt_input2_type with the same exact "number" rule
                        // as the first field.
                        val extraKeyboardType =
                            if (biller.value?.opt_input2_type == "number") KeyboardType.Number else KeyboardType.Text
                        val extraKeyboardOptions = KeyboardOptions(keyboardType = extraKeyboardType)
                        val extraShape = RoundedCornerShape(12.dp)
                        val extraFieldColors = bbpsFieldColors(primary)
                        // Numeric input keeps digits only; otherwise the ends are trimmed. The
                        // change also goes to invalidate, like the number field.
                        val onExtraChange = remember {
                            { v: String ->
                                extra.value =
                                    if (biller.value?.opt_input2_type == "number") v.filter { it.isDigit() } else v.trim()
                                invalidate(fetched, amount, billRows, fetchErr)
                            }
                        }
                        OutlinedTextField(
                            value = extraText,
                            onValueChange = onExtraChange,
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = { BbpsExtraFieldPlaceholder(extraLabel)() },
                            keyboardOptions = extraKeyboardOptions,
                            singleLine = true, shape = extraShape,
                            colors = extraFieldColors
                        )
                    }
                    // The section stays composed only while useFetch is set and no bill has been
                    // fetched. Once fetched.value is true, the button and its error disappear
                    // until fetched is set false again.
                    if (useFetch && !fetched.value) {
                        Spacer(Modifier.height(16.dp))
                        val fetchShape = RoundedCornerShape(13.dp)
                        val fetchModifier = Modifier.fillMaxWidth().height(50.dp)
                        // Keyed on scope so a new scope yields a new lambda. The BbpsFetchBill
                        // instance is passed as the coroutine block and receives every holder it
                        // reads or writes.
                        val fetchBill: () -> Unit = remember(scope) {
                            {
                                scope.launch(
                                    block = BbpsFetchBill(
                                        fetching, fetchErr, biller, number, extra,
                                        billRows, amountLocked, fetched, amount, fetchPopup
                                    )
                                )
                            }
                        }
                        // The button is disabled while fetching.value is true, which blocks a
                        // second launch during a running fetch. It also stays disabled unless
                        // inputsReady was true when the form was built.
                        Button(
                            onClick = fetchBill,
                            modifier = fetchModifier,
                            enabled = !fetching.value && inputsReady,
                            shape = fetchShape,
                            content = { BbpsFetchButtonContent(fetching)(this) }
                        )
                        // fetchErr is shown only inside this section, so an error is hidden once
                        // fetched becomes true.
                        val fetchError = fetchErr.value
                        if (fetchError != null) {
                            Spacer(Modifier.height(10.dp))
                            Text(
                                text = fetchError,
                                color = Color(0xFFDC2626), fontSize = 12.sp
                            )
                        }
                    }
                    // showAmount gates both the fetched bill details and the amount field.
                    if (showAmount) {
                        if (billRows.value.isNotEmpty()) {
                            Spacer(Modifier.height(14.dp))
                            val billBoxModifier = Modifier.fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color(0xFFF0FDF4))
                                .padding(12.dp)
                            Column(modifier = billBoxModifier) {
                                // Each row uses element 0 as its label and element 1 as its value,
                                // and extra elements are ignored. A row ["Due date"] shows the
                                // label with an empty value, and an empty list shows an empty row.
                                for (list in billRows.value) {
                                    val billRowModifier = Modifier.fillMaxWidth().padding(vertical = 3.dp)
                                    Row(modifier = billRowModifier) {
                                        val rowLabel = list.getOrNull(0) ?: ""
                                        Text(
                                            text = rowLabel,
                                            modifier = Modifier.weight(1f),
                                            color = Color(0xFF15803D),
                                            fontSize = 12.sp
                                        )
                                        val rowValue = list.getOrNull(1) ?: ""
                                        Text(
                                            text = rowValue,
                                            color = ink,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.SemiBold
                                        )
                                    }
                                }
                            }
                        }
                        Spacer(Modifier.height(14.dp))
                        // When amountLocked is set, the label says the amount is fixed and the
                        // field below becomes read-only.
                        val text = if (amountLocked.value) "Bill amount (fixed)" else "Amount"
                        Label(text)
                        val amountText = amount.value
                        val amountReadOnly = amountLocked.value
                        val amountKeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                        val amountShape = RoundedCornerShape(12.dp)
                        val amountFieldColors = bbpsFieldColors(primary)
                        val onAmountChange = remember {
                            { v: String ->
                                amount.value = v.filter { it.isDigit() }.take(7)
                            }
                        }
                        // readOnly blocks editing but leaves the field focusable, and the text
                        // still shows whatever amount.value holds.
                        OutlinedTextField(
                            value = amountText,
                            onValueChange = onAmountChange,
                            modifier = Modifier.fillMaxWidth(),
                            readOnly = amountReadOnly,
                            placeholder = { Text("0") },
                            prefix = { Text("₹ ") },
                            keyboardOptions = amountKeyboardOptions,
                            singleLine = true,
                            shape = amountShape, colors = amountFieldColors
                        )
                    }
                }
            }
        }
    }
}
