package com.business.goter.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.business.goter.data.LpgDealer

import kotlinx.coroutines.CoroutineScope

internal class BbpsLpgPickerContent(private val q: MutableState<String>, private val filtered: List<Pair<String, String>>, private val muted: Color, private val which: String, private val scope: CoroutineScope, private val ink: Color, private val lpgState: MutableState<String>, private val lpgDistrict: MutableState<String>, private val extra: MutableState<String>, private val lpgDealerName: MutableState<String>, private val lpgDistricts: MutableState<List<String>>, private val lpgDealers: MutableState<List<LpgDealer>>, private val fetched: MutableState<Boolean>, private val amount: MutableState<String>, private val billRows: MutableState<List<List<String>>>, private val fetchErr: MutableState<String?>, private val lpgPick: MutableState<String?>) {
    @Composable
    operator fun invoke() {
        androidx.compose.foundation.layout.Column {
                            androidx.compose.material3.OutlinedTextField(
        value = q.value,
        onValueChange = { q.value = it },
        placeholder = { androidx.compose.material3.Text("Search") },
        leadingIcon = { androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Filled.Search, contentDescription = null) },
        singleLine = true,
        modifier = androidx.compose.ui.Modifier.fillMaxWidth()
    )

                androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))

                if (filtered.isEmpty()) {
                    androidx.compose.material3.Text("Nothing found", color = muted, fontSize = 13.sp, modifier = androidx.compose.ui.Modifier.padding(vertical = 14.dp))
                } else {
                    androidx.compose.foundation.lazy.LazyColumn(modifier = androidx.compose.ui.Modifier.fillMaxWidth().heightIn(max = 340.dp)) {
                        // One row per filtered (value, label) pair; the row handles picking for the current picker kind
                        items(
                            count = filtered.size,
                            contentType = BbpsItemContentTypeAt(BbpsNoContentType, filtered),
                            itemContent = { BbpsLpgPickerRow(filtered, which, scope, ink, lpgState, lpgDistrict, extra, lpgDealerName, lpgDistricts, lpgDealers, fetched, amount, billRows, fetchErr, lpgPick)(this, it) }
                        )
                    }
                }
        }
    }
}
