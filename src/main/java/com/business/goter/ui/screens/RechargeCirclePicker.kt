/*
 * Renders the circle dropdown of the recharge form inside an exposed-dropdown box that the caller
 * supplies. A read-only text field acts as the anchor and shows the chosen circle's name, and the
 * menu lists every entry of the circles state. All state lives in MutableState holders owned by
 * the caller, so the picker only reads and writes them. Picking an item stores it and closes the
 * menu, while opening the menu is left to the enclosing box through circleExpanded.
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

import com.business.goter.data.Circle

// Circle / State picker of the mobile recharge form.
@OptIn(ExperimentalMaterial3Api::class)
internal class RechargeCirclePicker(
    private val primary: Color,
    private val circle: MutableState<Circle?>,
    private val circleExpanded: MutableState<Boolean>,
    private val circles: MutableState<List<Circle>>,
) {
    /**
     * Must be called from the content lambda of an ExposedDropdownMenuBox, because menuAnchor and
     * ExposedDropdownMenu are members of that box scope and the with block below brings them into
     * reach.
     */
    @Composable
    operator fun invoke(box: ExposedDropdownMenuBoxScope) {
        with(box) {
            // readOnly together with an empty onValueChange means typing never changes the field;
            // a null circle yields "" so the placeholder shows instead.
            OutlinedTextField(
                value = circle.value?.name ?: "", onValueChange = {}, readOnly = true, singleLine = true,
                modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable),
                placeholder = { Text("Select circle") },
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(circleExpanded.value) },
                shape = InputShape, colors = fieldColors(primary),
            )
            // Dismissing by tapping outside or pressing back only closes the menu, and the current
            // circle stays as it was.
            ExposedDropdownMenu(expanded = circleExpanded.value, onDismissRequest = { circleExpanded.value = false }) {
                // An empty circles list still opens, but as an empty menu.
                circles.value.forEach { c ->
                    DropdownMenuItem(
                        text = { Text(c.name, color = Ink) },
                        onClick = { circle.value = c; circleExpanded.value = false },
                    )
                }
            }
        }
    }
}
