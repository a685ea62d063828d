/*
 * Renders one clickable row of a three-level LPG picker: state, district, then dealer. The `which`
 * string picks the level, and a click writes the chosen code into the shared MutableState holders
 * owned by the caller. Choosing a higher level clears every selection below it and starts a
 * coroutine on `scope` that loads the next level's options. Every branch then calls `invalidate`
 * on the fetch-related states and resets `lpgPick`.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.business.goter.data.ApiClient
import com.business.goter.data.LpgDealer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Row of the LPG picker list; clicking it updates the state, district or dealer selection.
class BbpsLpgPickerRow(
    private val items: List<Any>,
    private val which: String,
    private val scope: CoroutineScope,
    private val ink: Color,
    private val lpgState: MutableState<String>,
    private val lpgDistrict: MutableState<String>,
    private val extra: MutableState<String>,
    private val lpgDealerName: MutableState<String>,
    private val lpgDistricts: MutableState<List<String>>,
    private val lpgDealers: MutableState<List<LpgDealer>>,
    private val fetched: MutableState<Boolean>,
    private val amount: MutableState<String>,
    private val billRows: MutableState<List<List<String>>>,
    private val fetchErr: MutableState<String?>,
    private val lpgPick: MutableState<String?>
) {

    /**
     * Called once per lazy-list index; itemScope is not used, and the index must be within items.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Items are read as pairs: first is the code stored on selection, second is the label
        // shown.
        val item = items[index] as Pair<String, String>
        val display = item.second
        // Keyed on item, which and scope, so the click lambda is rebuilt only when one of these
        // changes.
        val onClick = remember(item, which, scope) {
            {
                val code = item.first
                // Any value other than "state" or "district" is handled as a dealer pick.
                when (which) {
                    "state" -> {
                        lpgState.value = code
                        // The district and dealer selections, and both option lists, are cleared
                        // so none can belong to the old state.
                        lpgDistrict.value = ""
                        extra.value = ""
                        lpgDealerName.value = ""
                        lpgDistricts.value = emptyList()
                        lpgDealers.value = emptyList()
                        invalidate(fetched, amount, billRows, fetchErr)
                        scope.launch(block = BbpsLoadLpgDistricts(code, lpgDistricts))
                    }
                    "district" -> {
                        lpgDistrict.value = code
                        extra.value = ""
                        lpgDealerName.value = ""
                        lpgDealers.value = emptyList()
                        invalidate(fetched, amount, billRows, fetchErr)
                        // Uses the state already selected together with the new district code; if
                        // the call throws, the dealer list stays empty as cleared above.
                        scope.launch {
                            try {
                                val resp = ApiClient.service
                                    .lpgDealers(lpgState.value, code)
                                lpgDealers.value = resp.data
                            } catch (e: Exception) {}
                        }
                    }
                    else -> {
                        extra.value = code
                        // The name falls back to an empty string when no loaded dealer has this
                        // code.
                        lpgDealerName.value = lpgDealers.value.find { it.code == code }?.name ?: ""
                        invalidate(fetched, amount, billRows, fetchErr)
                    }
                }
                lpgPick.value = null
            }
        }
        // Padding comes after clickable, so the vertical padding is part of the touch target.
        Text(display, modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 13.dp), color = ink, fontSize = 14.sp)
        HorizontalDivider(color = Color(0x11000000))
    }
}
