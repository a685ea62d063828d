/*
 * Renders the operator dropdown inside a caller-supplied exposed-dropdown box, with the same
 * anchor-and-menu layout as the circle picker. The read-only field shows the selected operator's
 * name, or the placeholder when none is set, and the menu lists the operators state. The detected
 * flag written on a pick is what the number section checks before it clears operator and circle on
 * a number edit. So an operator chosen by hand survives later changes to the number.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.business.goter.data.Operator

// Operator picker: read-only field plus the operator list; a manual pick clears the auto-detected mark.
@OptIn(ExperimentalMaterial3Api::class)
internal class RechargeOperatorPicker(
    private val primary: Color,
    private val operator: MutableState<Operator?>,
    private val opExpanded: MutableState<Boolean>,
    private val operators: MutableState<List<Operator>>,
    private val detected: MutableState<Boolean>,
) {
    /**
     * Callable only from an ExposedDropdownMenuBox content lambda, since menuAnchor and
     * ExposedDropdownMenu come from the box scope opened by with.
     */
    @Composable
    operator fun invoke(box: ExposedDropdownMenuBoxScope) {
        with(box) {
            OutlinedTextField(
                value = operator.value?.name ?: "", onValueChange = {}, readOnly = true, singleLine = true,
                modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable),
                placeholder = { Text("Select operator") },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(opExpanded.value) },
                shape = InputShape, colors = fieldColors(primary),
            )
            // Dismissing closes the menu without touching the operator or the detected flag.
            ExposedDropdownMenu(expanded = opExpanded.value, onDismissRequest = { opExpanded.value = false }) {
                // Each operator becomes one menu item in list order; an empty list gives an empty
                // menu.
                operators.value.forEach { op ->
                    DropdownMenuItem(
                        text = { Text(op.name, color = Ink) },
                        onClick = { operator.value = op; detected.value = false; opExpanded.value = false },
                    )
                }
            }
        }
    }
}
