package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState
import com.business.goter.data.ApiClient
import com.business.goter.data.Biller
import kotlinx.coroutines.CoroutineScope

// Bill fetch: fills the bill rows and amount (locked unless the biller allows editing); a failure pops up.
internal class BbpsFetchBill(
    private val fetching: MutableState<Boolean>,
    private val fetchErr: MutableState<String?>,
    private val biller: MutableState<Biller?>,
    private val number: MutableState<String>,
    private val extra: MutableState<String>,
    private val billRows: MutableState<List<List<String>>>,
    private val amountLocked: MutableState<Boolean>,
    private val fetched: MutableState<Boolean>,
    private val amount: MutableState<String>,
    private val fetchPopup: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * A null biller sends an empty code. A blank extra is sent as null, so no second input goes
     * with the request.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Clear the last error first so a stale message does not sit beside the spinner.
        fetching.value = true; fetchErr.value = null
        try {
            val r = ApiClient.service.billFetch(biller.value?.code ?: "", number.value, extra.value.ifBlank { null })
            // When the response is not ok, rows, amount and fetched are left as they were. The
            // message goes to the popup, with a fallback when it is null.
            if (r.ok) {
                billRows.value = r.rows
                amount.value = r.amount ?: ""
                amountLocked.value = !r.editable
                fetched.value = true
            } else fetchPopup.value = r.message ?: "Bill could not be fetched."
        } catch (e: Exception) {
            // Thrown failures are shown inline under the button, not in the popup.
            fetchErr.value = ApiClient.parseError(e)
        } finally {
            // Runs on every path, so the button becomes usable again after any failure.
            fetching.value = false
        }
    }
}
