/*
 * Renders a searchable picker: a single-line field that writes each edit into q, then either a
 * "Nothing found" message or a scrolling list of already-filtered (value, label) pairs. No
 * filtering happens here, because the list arrives through the constructor, so the caller must
 * recompute it from q and rebuild this content for the rows to follow the search text. Each row is
 * drawn by BbpsLpgPickerRow, which receives the picker kind in which plus every shared LPG, bill
 * and fetch state it may update.
 */
package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.business.goter.data.LpgDealer

import kotlinx.coroutines.CoroutineScope

internal class BbpsLpgPickerContent(private val q: MutableState<String>, private val filtered: List<Pair<String, String>>, private val muted: Color, private val which: String, private val scope: CoroutineScope, private val ink: Color, private val lpgState: MutableState<String>, private val lpgDistrict: MutableState<String>, private val extra: MutableState<String>, private val lpgDealerName: MutableState<String>, private val lpgDistricts: MutableState<List<String>>, private val lpgDealers: MutableState<List<LpgDealer>>, private val fetched: MutableState<Boolean>, private val amount: MutableState<String>, private val billRows: MutableState<List<List<String>>>, private val fetchErr: MutableState<String?>, private val lpgPick: MutableState<String?>) {
    /**
     * Calling an instance as a function emits this UI, so it may only be called from inside a
     * composition.
     */
    @Composable
    operator fun invoke() {
        Column {
                OutlinedTextField(
                    value = q.value,
                    onValueChange = { q.value = it },
                    placeholder = { Text("Search") },
                    leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )

                // Keeps an 8 dp gap between the search field and whichever of the message or the
                // list follows.
                Spacer(modifier = Modifier.height(8.dp))

                // When q matches no label, the caller passes an empty list, and the muted message
                // replaces an empty list area.
                if (filtered.isEmpty()) {
                    Text("Nothing found", color = muted, fontSize = 13.sp, modifier = Modifier.padding(vertical = 14.dp))
                } else {
                    // The 340 dp cap makes a long list scroll inside the picker instead of
                    // stretching the surrounding layout.
                    LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 340.dp)) {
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
