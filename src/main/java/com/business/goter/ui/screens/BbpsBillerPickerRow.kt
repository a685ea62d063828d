package com.business.goter.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.business.goter.data.Biller
import com.business.goter.data.LpgDealer

// Row of the biller picker; picking a biller starts its form afresh and closes the picker.
class BbpsBillerPickerRow(
    private val items: List<Biller>,
    private val ink: Color,
    private val biller: MutableState<Biller?>,
    private val billerOpen: MutableState<Boolean>,
    private val billerQuery: MutableState<String>,
    private val number: MutableState<String>,
    private val extra: MutableState<String>,
    private val lpgState: MutableState<String>,
    private val lpgDistrict: MutableState<String>,
    private val lpgDealerName: MutableState<String>,
    private val lpgDistricts: MutableState<List<String>>,
    private val lpgDealers: MutableState<List<LpgDealer>>,
    private val fetched: MutableState<Boolean>,
    private val amount: MutableState<String>,
    private val billRows: MutableState<List<List<String>>>,
    private val fetchErr: MutableState<String?>,
) {
    /**
     * index must be within items. Each row is text followed by a divider.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val b = items[index]
        Text(
            b.name ?: "",
            modifier = Modifier.fillMaxWidth().clickable {
                // Clear everything tied to the previous biller: the inputs, the LPG chain and its
                // loaded lists, and any fetched bill. Otherwise a fetch could mix the old values
                // with the new biller.
                biller.value = b; number.value = ""; extra.value = ""
                lpgState.value = ""; lpgDistrict.value = ""; lpgDealerName.value = ""
                lpgDistricts.value = emptyList(); lpgDealers.value = emptyList()
                invalidate(fetched, amount, billRows, fetchErr)
                // Close the picker and reset the search so the next open starts unfiltered.
                billerOpen.value = false; billerQuery.value = ""
            }.padding(vertical = 13.dp),
            color = ink, fontSize = 14.sp,
        )
        HorizontalDivider(color = Color(0x11000000))
    }
}
