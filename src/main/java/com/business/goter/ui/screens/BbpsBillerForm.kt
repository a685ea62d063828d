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
    @Composable
    operator fun invoke() {
        val modifier1 = Modifier.padding(18.dp)
        Column(modifier = modifier1) {
            val selectedCategory = cat.value
            val billers = selectedCategory?.billers ?: emptyList()
            if (billers.isEmpty()) {
                if (data.value == null) {
                    val centerVertically = Alignment.CenterVertically
                    Row(verticalAlignment = centerVertically) {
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
                val function3 = remember {
                    {
                        billerQuery.value = ""
                        billerOpen.value = true
                    }
                }
                val modifier7 = Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFF7F9FC))
                    .border(1.dp, Color(0xFFE9EDF3), RoundedCornerShape(12.dp))
                    .clickable(onClick = function3)
                    .padding(14.dp)
                val centerVertically2 = Alignment.CenterVertically
                Row(modifier = modifier7, verticalAlignment = centerVertically2) {
                    val name = biller.value?.name ?: "Select biller"
                    val l = if (biller.value != null) ink else Color(0xFF94A3B8)
                    Text(
                        text = name,
                        modifier = Modifier.weight(1f),
                        color = l,
                        fontSize = 15.sp,
                        maxLines = 1
                    )
                    Icon(
                        imageVector = Icons.Default.ArrowDropDown,
                        contentDescription = null, tint = muted
                    )
                }
                if (biller.value != null) {
                    Spacer(Modifier.height(12.dp))
                    Label(numLabel)
                    val textFieldValue = number.value
                    val keyboardType = if (biller.value?.opt_input_type == "number") {
                        KeyboardType.Number
                    } else {
                        KeyboardType.Text
                    }
                    val keyboardOptions = KeyboardOptions(keyboardType = keyboardType)
                    val shape = RoundedCornerShape(12.dp)
                    val bbpsFieldColors = bbpsFieldColors(primary)
                    val modifier11 = Modifier.fillMaxWidth()
                    val rememberedValue2 = remember {
                        { v: String ->
                            // Numeric billers accept digits only; others get trimmed text.
                            val input = if (biller.value?.opt_input_type == "number") {
                                v.filter { it.isDigit() }
                            } else v.trim()
                            number.value = input
                            invalidate(fetched, amount, billRows, fetchErr)
                        }
                    }
                    OutlinedTextField(
                        value = textFieldValue,
                        onValueChange = rememberedValue2,
                        modifier = modifier11,
                        placeholder = { BbpsNumberFieldPlaceholder(numLabel)() },
                        leadingIcon = { BbpsNumberFieldIcon(primary)() },
                        keyboardOptions = keyboardOptions,
                        singleLine = true, shape = shape,
                        colors = bbpsFieldColors
                    )

                    if (isHpGas) {
                        Spacer(Modifier.height(12.dp))
                        Label("State")
                        val value = lpgState.value
                        val stateText = if (value.isBlank()) "Select state" else value
                        val stringResource1 = !lpgState.value.isBlank()
                        val rememberedValue3 = remember { { lpgPick.value = "state" } }
                        LpgPickField(
                            stateText,
                            stringResource1, primary,
                            rememberedValue3
                        )

                        if (lpgState.value.isNotBlank()) {
                            Spacer(Modifier.height(12.dp))
                            Label("District")
                            val value2 = lpgDistrict.value
                            val districtText = if (value2.isBlank()) "Select district" else value2
                            val stringResource = !lpgDistrict.value.isBlank()
                            val rememberedValue4 = remember { { lpgPick.value = "district" } }
                            LpgPickField(
                                districtText,
                                stringResource, primary,
                                rememberedValue4
                            )
                        }

                        if (lpgDistrict.value.isNotBlank()) {
                            Spacer(Modifier.height(12.dp))
                            Label("Gas Agency Code (Dealer)")
                            val value3 =
                                if (extra.value.isNotBlank()) "${lpgDealerName.value}  ·  ${extra.value}" else "Select dealer"
                            val stringResource2 = extra.value.isNotBlank()
                            val rememberedValue5 = remember { { lpgPick.value = "dealer" } }
                            LpgPickField(
                                value3,
                                stringResource2, primary,
                                rememberedValue5
                            )
                        }
                    } else if (hasExtra) {
                        Spacer(Modifier.height(12.dp))
                        Label(extraLabel)
                        val value4 = extra.value
                        val keyboardType2 =
                            if (biller.value?.opt_input2_type == "number") KeyboardType.Number else KeyboardType.Text
                        val keyboardOptions2 = KeyboardOptions(keyboardType = keyboardType2)
                        val shape2 = RoundedCornerShape(12.dp)
                        val bbpsFieldColors2 = bbpsFieldColors(primary)
                        val modifier12 = Modifier.fillMaxWidth()
                        val rememberedValue6 = remember {
                            { v: String ->
                                extra.value =
                                    if (biller.value?.opt_input2_type == "number") v.filter { it.isDigit() } else v.trim()
                                invalidate(fetched, amount, billRows, fetchErr)
                            }
                        }
                        OutlinedTextField(
                            value = value4,
                            onValueChange = rememberedValue6,
                            modifier = modifier12,
                            placeholder = { BbpsExtraFieldPlaceholder(extraLabel)() },
                            keyboardOptions = keyboardOptions2,
                            singleLine = true, shape = shape2,
                            colors = bbpsFieldColors2
                        )
                    }
                    if (useFetch && !fetched.value) {
                        Spacer(Modifier.height(16.dp))
                        val z = !fetching.value && inputsReady
                        val shape3 = RoundedCornerShape(13.dp)
                        val modifier13 = Modifier.fillMaxWidth().height(50.dp)
                        val rememberedValue9: () -> Unit = remember(scope) {
                            {
                                scope.launch(
                                    block = BbpsFetchBill(
                                        fetching, fetchErr, biller, number, extra,
                                        billRows, amountLocked, fetched, amount, fetchPopup
                                    )
                                )
                            }
                        }
                        Button(
                            onClick = rememberedValue9,
                            modifier = modifier13,
                            enabled = z,
                            shape = shape3,
                            content = { BbpsFetchButtonContent(fetching)(this) }
                        )
                        val value5 = fetchErr.value
                        if (value5 != null) {
                            Spacer(Modifier.height(10.dp))
                            Text(
                                text = value5,
                                color = Color(0xFFDC2626), fontSize = 12.sp
                            )
                        }
                    }
                    if (showAmount) {
                        if (billRows.value.isNotEmpty()) {
                            Spacer(Modifier.height(14.dp))
                            val modifier15 = Modifier.fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color(0xFFF0FDF4))
                                .padding(12.dp)
                            Column(modifier = modifier15) {
                                for (list in billRows.value) {
                                    val modifier18 = Modifier.fillMaxWidth().padding(vertical = 3.dp)
                                    Row(modifier = modifier18) {
                                        val orNull = list.getOrNull(0) ?: ""
                                        Text(
                                            text = orNull,
                                            modifier = Modifier.weight(1f),
                                            color = Color(0xFF15803D),
                                            fontSize = 12.sp
                                        )
                                        val orNull2 = list.getOrNull(1) ?: ""
                                        Text(
                                            text = orNull2,
                                            color = ink,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.SemiBold
                                        )
                                    }
                                }
                            }
                        }
                        Spacer(Modifier.height(14.dp))
                        val text = if (amountLocked.value) "Bill amount (fixed)" else "Amount"
                        Label(text)
                        val value6 = amount.value
                        val z2 = amountLocked.value
                        val keyboardOptions3 = KeyboardOptions(keyboardType = KeyboardType.Number)
                        val shape4 = RoundedCornerShape(12.dp)
                        val bbpsFieldColors3 = bbpsFieldColors(primary)
                        val modifier21 = Modifier.fillMaxWidth()
                        val rememberedValue10 = remember {
                            { v: String ->
                                amount.value = v.filter { it.isDigit() }.take(7)
                            }
                        }
                        OutlinedTextField(
                            value = value6,
                            onValueChange = rememberedValue10,
                            modifier = modifier21,
                            readOnly = z2,
                            placeholder = { Text("0") },
                            prefix = { Text("₹ ") },
                            keyboardOptions = keyboardOptions3,
                            singleLine = true,
                            shape = shape4, colors = bbpsFieldColors3
                        )
                    }
                }
            }
        }
    }
}
