/*
 * Draws step one of the recharge form: a numbered heading and one digits-only field whose edits go
 * straight into state owned by the caller. A single class serves both modes, with isDth choosing
 * the heading, the placeholder and the length cap. In mobile mode, an edit made after a detection
 * wipes the detected operator, circle, plans and offers and closes the operator menu. The
 * detecting flag is set elsewhere and here only drives a small spinner at the end of the field.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.business.goter.data.Circle
import com.business.goter.data.Operator
import com.business.goter.data.PlanCat

// Number step: mobile number (10 digits) or DTH subscriber id. Editing a mobile number drops the
// previous auto-detected operator, circle, plans and offers so the new number is detected afresh.
internal class RechargeNumberSection(
    private val isDth: Boolean,
    private val primary: Color,
    private val number: MutableState<String>,
    private val operator: MutableState<Operator?>,
    private val circle: MutableState<Circle?>,
    private val detected: MutableState<Boolean>,
    private val opMenu: MutableState<Boolean>,
    private val plans: MutableState<List<PlanCat>>,
    private val offers: MutableState<List<PlanCat>>,
    private val detecting: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(sectionScope: ColumnScope) {
        StepHead(1, if (isDth) "Subscriber ID" else "Mobile Number", primary)
        Spacer(Modifier.height(12.dp))
        // Input is cleaned before it is stored: non-digits are dropped and the rest is cut to 10
        // characters for mobile or 20 for DTH, so pasting "+91 98765-43210" in mobile mode keeps
        // "9198765432".
        OutlinedTextField(
            value = number.value,
            onValueChange = { s ->
                val v = s.filter { it.isDigit() }.take(if (isDth) 20 else 10)
                if (v != number.value) {
                    // Only a real change is written, so a keystroke the filter removes entirely,
                    // such as a letter, leaves both the number and the detection untouched.
                    number.value = v
                    // The reset needs mobile mode and a prior detection; a DTH id edit, or an edit
                    // while detected is false (for example after a manual operator pick), keeps
                    // the current operator and circle.
                    if (!isDth && detected.value) {
                        operator.value = null; circle.value = null; detected.value = false
                        // opMenu is closed too, so a menu opened for the old number does not stay
                        // open over the cleared operator.
                        plans.value = emptyList(); offers.value = emptyList(); opMenu.value = false
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(), singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            placeholder = { Text(if (isDth) "Enter subscriber / customer ID" else "Enter 10-digit mobile number") },
            trailingIcon = if (detecting.value) ({ CircularProgressIndicator(Modifier.size(18.dp), color = primary, strokeWidth = 2.dp) }) else null,
            shape = InputShape, colors = fieldColors(primary),
        )
    }
}
