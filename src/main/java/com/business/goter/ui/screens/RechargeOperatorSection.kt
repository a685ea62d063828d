/*
 * Draws the recharge form's operator step from state holders the caller owns. Each MutableState
 * passed in is read here, so a change recomposes the section, and is also handed on to the pickers
 * or the lookup. A step header shows a badge when detected is true, and while detecting is true a
 * spinner replaces every picker. Otherwise the operator dropdown always appears, the circle
 * dropdown appears only for non-DTH recharges, and DTH recharges get a lookup button whose
 * coroutine runs in the caller's scope, followed by any returned info rows and message.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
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

import com.business.goter.data.Circle
import com.business.goter.data.DthInfoItem
import com.business.goter.data.Operator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Operator step of the recharge form: operator and circle pickers plus the DTH subscriber lookup.
 */
internal class RechargeOperatorSection(
    private val isDth: Boolean,
    private val scope: CoroutineScope,
    private val primary: Color,
    private val detected: MutableState<Boolean>,
    private val detecting: MutableState<Boolean>,
    private val opExpanded: MutableState<Boolean>,
    private val operator: MutableState<Operator?>,
    private val operators: MutableState<List<Operator>>,
    private val circleExpanded: MutableState<Boolean>,
    private val circle: MutableState<Circle?>,
    private val circles: MutableState<List<Circle>>,
    private val number: MutableState<String>,
    private val dthLoading: MutableState<Boolean>,
    private val dthMsg: MutableState<String?>,
    private val dthInfo: MutableState<List<DthInfoItem>>,
    private val amount: MutableState<String>,
) {
    /**
     * Called as section(this) from a column. Its rows are emitted straight into that column with
     * no wrapping layout, so the spacers here set the gaps in the caller's layout.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            StepHead(
                2,
                "Operator",
                primary,
            )
            // The badge depends only on detected. The operator picker is given the same holder, so
            // whatever it writes there decides whether the badge stays.
            if (detected.value) {
                Spacer(
                    modifier = Modifier.width(8.dp),
                )
                Row(
                    modifier =
                        Modifier
                            .clip(
                                RoundedCornerShape(8.dp),
                            ).background(Color(0xFFEAF7EF))
                            .padding(horizontal = 8.dp, vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Default.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Color(0xFF16A34A),
                    )
                    Spacer(
                        modifier = Modifier.width(4.dp),
                    )
                    Text(
                        text = "auto-detected",
                        color = Color(0xFF15803D),
                        fontSize = 10.5.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
        Spacer(
            modifier = Modifier.height(12.dp),
        )
        // Detecting takes priority. While it is true, neither dropdown nor the DTH block is
        // composed, and their expanded flags keep their values until detection ends.
        if (detecting.value) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = primary,
                    strokeWidth = 2.dp,
                )
                Spacer(
                    modifier = Modifier.width(10.dp),
                )
                Text(
                    text = "Detecting operator…",
                    color = Muted,
                    fontSize = 13.sp,
                )
            }
        } else {
            // onExpandedChange writes back to opExpanded, which the box reads as expanded, so the
            // open state lives with the caller and survives recomposition. A new
            // RechargeOperatorPicker is built each time the content composes and is invoked with
            // the box scope as receiver.
            ExposedDropdownMenuBox(
                expanded = opExpanded.value,
                onExpandedChange = { opExpanded.value = it },
                content = { RechargeOperatorPicker(
                    primary,
                    operator,
                    opExpanded,
                    operators,
                    detected,
                )(this) },
            )
            // Circle selection applies only to non-DTH recharges. For DTH, the circle holders are
            // neither shown nor touched here.
            if (!isDth) {
                Spacer(
                    modifier = Modifier.height(12.dp),
                )
                FieldLabel(
                    "Circle / State",
                )
                ExposedDropdownMenuBox(
                    expanded = circleExpanded.value,
                    onExpandedChange = { circleExpanded.value = it },
                    content = { RechargeCirclePicker(
                        primary,
                        circle,
                        circleExpanded,
                        circles,
                    )(this) },
                )
            }
            // The lookup button needs a DTH recharge, a chosen operator and a number at least four
            // characters long. With number "987" it stays hidden; with "9876" it appears. The
            // check counts characters, not digits.
            if (isDth && operator.value != null && number.value.length >= 4) {
                Spacer(
                    modifier = Modifier.height(12.dp),
                )
                // Each tap launches a new coroutine in the caller's scope, so leaving composition
                // does not cancel it. The button is disabled while dthLoading is true, which
                // blocks further taps for as long as that flag stays set. The lookup gets the same
                // loading, message and info holders this section reads, so anything it writes to
                // them shows up here on recomposition.
                OutlinedButton(
                    onClick = {
                        scope.launch(
                            block = RechargeDthInfoLookup(
                                dthLoading,
                                dthMsg,
                                dthInfo,
                                operator,
                                number,
                                amount,
                            ),
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !dthLoading.value,
                    shape = InputShape,
                    content = { RechargeDthInfoButtonContent(dthLoading)(this) },
                )
                // The info box is drawn only for a non-empty list. An empty result draws nothing
                // rather than an empty panel.
                if (dthInfo.value.isNotEmpty()) {
                    Spacer(
                        modifier = Modifier.height(10.dp),
                    )
                    Column(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .clip(InputShape)
                                .background(Field)
                                .padding(12.dp)
                    ) {
                        dthInfo.value.forEach {
                            Row(
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 3.dp),
                            ) {
                                // A null label or value draws as empty text instead of failing.
                                // The weighted label takes the spare width, so each value sits at
                                // the right end of its row.
                                Text(
                                    text = it.label.orEmpty(),
                                    modifier = Modifier.weight(1f),
                                    color = Muted,
                                    fontSize = 12.sp,
                                )
                                Text(
                                    text = it.value.orEmpty(),
                                    color = Ink,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                        }
                    }
                }
                // Copied into a local because a MutableState's value property cannot be smart-cast
                // to non-null after the check.
                val value = dthMsg.value
                if (value != null) {
                    Spacer(
                        modifier = Modifier.height(8.dp),
                    )
                    Text(
                        text = value,
                        color = Faint,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}
