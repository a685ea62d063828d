package com.business.goter.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.business.goter.data.Ben

import kotlinx.coroutines.CoroutineScope

// Beneficiary card: details (with a "Verified" mark) and the Verify / Transfer / Delete actions.
internal class DmtBeneficiaryCardContent(
    private val ben: Ben,
    private val scope: CoroutineScope,
    private val toast: MutableState<String?>,
    private val list: MutableState<List<Ben>>,
    private val transferTo: MutableState<Ben?>,
) {
    /**
     * Takes the card's ColumnScope so the caller can invoke this from Card content with `this`.
     */
    @Composable
    operator fun invoke(card: ColumnScope) {
        Row(Modifier.fillMaxWidth().padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // Null name, account or IFSC renders as a dash instead of the text "null".
                Text(ben.name ?: "—", style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Bold)
                // The chip's click handler does nothing, so the chip is only a marker.
                if (ben.verified) AssistChip(onClick = DmtVerifiedChipNoOp, label = { Text("Verified") })
                Text("A/C: ${ben.account ?: "—"}", style = MaterialTheme.typography.bodySmall)
                Text("IFSC: ${ben.ifsc ?: "—"}", style = MaterialTheme.typography.bodySmall)
            }
            Column(horizontalAlignment = Alignment.End) {
                // Verify is offered only while the beneficiary is unverified; once verified, the
                // chip shows instead.
                if (!ben.verified) TextButton(onClick = DmtVerifyBeneficiaryAction(scope, ben, toast, list)) { Text("Verify") }
                Button(
                    onClick = DmtOpenTransferAction(ben, transferTo),
                    colors = ButtonDefaults.buttonColors(containerColor = RedCard),
                ) { Text("Transfer") }
                // Verify and Delete refresh through dmtScreenReload after the call; neither edits
                // the list locally.
                TextButton(onClick = DmtDeleteBeneficiaryAction(scope, ben, toast, list)) { Text("Delete") }
            }
        }
    }
}
