/*
 * Loads a list of transactions for an optional date range, shows summary figures, filters the list
 * by search text and status, and renders each entry as an expandable card. The screen keeps its
 * filter values as remembered MutableState holders and passes the holders themselves to the filter
 * bar and empty-state parts, so those parts can read or change them and the screen recomposes with
 * the new values. Changing from or to restarts the fetch. A card can share a receipt drawn onto a
 * bitmap, or open a dialog that submits a complaint through a launched coroutine.
 */
package com.business.goter.ui.screens

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.widget.Toast
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.core.graphics.toColorInt
import com.business.goter.data.ApiClient
import com.business.goter.data.Txn
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

// Text and status colours
private val HistoryInk = Color(0xFF1E293B)
private val HistoryGreen = Color(0xFF16A34A)
private val HistoryRed = Color(0xFFDC2626)
private val HistoryAmber = Color(0xFFD97706)

/* ══════════════════ MAIN SCREEN ══════════════════ */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(onBack: () -> Unit) {
    val green = MaterialTheme.colorScheme.primary

    // Starts true so the skeleton shows until the first fetch finishes.
    var loading by remember { mutableStateOf(true) }
    val listState = remember { mutableStateOf<List<Txn>>(emptyList()) }
    var list by listState

    val queryState = remember { mutableStateOf("") }
    val query by queryState
    val statusState = remember { mutableStateOf("all") }   // all | success | pending | failed
    val status by statusState
    // This function only writes range, setting it to "custom" when a picked range is applied; the
    // holder is otherwise just handed to the filter bar.
    val rangeState = remember { mutableStateOf("all") }
    var range by rangeState
    // A null from or to means no date bound in the request; together they key the fetch effect.
    val fromState = remember { mutableStateOf<String?>(null) }
    var from by fromState
    val toState = remember { mutableStateOf<String?>(null) }
    var to by toState
    val showPickerState = remember { mutableStateOf(false) }
    var showPicker by showPickerState

    // Keyed on from and to, so it runs once with both null on first composition and again whenever
    // either changes. With no bounds it asks for 20 rows, and with any bound it asks for 100. If
    // the call throws, list keeps its previous contents. The finally block clears loading whether
    // the call succeeded or failed.
    LaunchedEffect(from, to) {
        loading = true
        try {
            list = ApiClient.service.history(from, to, if (from == null && to == null) 20 else 100).data
        } catch (_: Exception) {
        } finally {
            loading = false
        }
    }

    // These figures use the full fetched list, not the filtered one, so search and status filters
    // leave the header unchanged. Only an exact "SUCCESS" counts: amounts 100 SUCCESS, 50 FAILED
    // and 20 SUCCESS give total 3, okCount 2 and totalAmt 120.
    val total = list.size
    val okCount = list.count { it.status == "SUCCESS" }
    val totalAmt = list.filter { it.status == "SUCCESS" }.sumOf { it.amount }

    // A blank query matches every row. Otherwise it is a case-insensitive substring test against
    // operator, number and ref, with nulls treated as empty, so " AB1 " matches a ref "xab12".
    val q = query.trim().lowercase()
    val shown = list.filter { t ->
        val qm = q.isBlank()
                || (t.operator ?: "").lowercase().contains(q)
                || (t.number ?: "").lowercase().contains(q)
                || (t.ref ?: "").lowercase().contains(q)
        val s = t.status ?: ""
        // The "failed" choice also includes REFUNDED. Any other status value, including blank,
        // appears only under "all".
        val sm = when (status) {
            "success" -> s == "SUCCESS"
            "pending" -> s == "PENDING"
            "failed" -> s == "FAILED" || s == "REFUNDED"
            else -> true
        }
        qm && sm
    }

    BrandScaffold(title = "History", onBack = onBack) { pad ->
        LazyColumn(
            modifier = Modifier
                .padding(pad)
                .fillMaxSize()
                .background(Color(0xFFF4F6F9))
        ) {
            // Each part call returns a block that is invoked here with the lazy item scope as its
            // receiver.
            item { HistorySummaryHeader(green, totalAmt, total, okCount)(this) }
            item(
                content = { HistoryFilterBar(
                    queryState, green, statusState, rangeState, fromState, toState, showPickerState
                )(this) }
            )

            // The skeleton is added above the rows rather than replacing them, so the previous
            // results stay listed during a refetch. The empty state appears only once loading is
            // false.
            if (loading) item { SkeletonList() }
            if (!loading && shown.isEmpty()) item { HistoryEmptyState(green, listState)(this) }

            // Arguments in order: item count, no key (so items are identified by position), a
            // content-type provider, and the item content called with scope and index. Because
            // identity is positional, a card's remembered expanded flag belongs to its index, not
            // to its transaction.
            items(
                shown.size,
                null,
                HistoryIndexContentType(
                    HistoryNoContentType,
                    shown
                ),
                { HistoryTxnItem(shown)(this, it) }
            )

            item { Spacer(Modifier.height(18.dp)) }
        }
    }

    // The picker state is created only while the dialog is shown, so each opening starts with no
    // selection.
    if (showPicker) {
        val piState = rememberDateRangePickerState()
        DatePickerDialog(
            onDismissRequest = { showPicker = false },
            confirmButton = {
                TextButton(onClick = {
                    val s = piState.selectedStartDateMillis
                    val e = piState.selectedEndDateMillis
                    if (s != null) {
                        // Applying with only a start date sets both bounds to that day. Applying
                        // with no start date changes nothing and only closes the dialog.
                        range = "custom"
                        // Picker selections are UTC-midnight millis, and fmtMillis formats in UTC
                        // so the chosen calendar day is kept.
                        from = fmtMillis(s)
                        to = fmtMillis(e ?: s)
                    }
                    showPicker = false
                }) { Text("Apply") }
            },
            dismissButton = { TextButton(onClick = { showPicker = false }) { Text("Cancel") } }
        ) {
            DateRangePicker(state = piState, modifier = Modifier.height(480.dp), title = null)
        }
    }
}

/**
 * Returns the local-time date n days before now as yyyy-MM-dd: 0 is today and 7 is a week ago.
 * Locale.US keeps the digits ASCII.
 */
internal fun dayStr(n: Int): String {
    val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -n) }
    return java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.time)
}

/**
 * Formats epoch millis as the UTC calendar day in yyyy-MM-dd, independent of the device time zone.
 */
internal fun fmtMillis(ms: Long): String {
    val f = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US)
    f.timeZone = java.util.TimeZone.getTimeZone("UTC")
    return f.format(java.util.Date(ms))
}

/* ══════════════════ PARTS ══════════════════ */

@Composable
private fun SkeletonList() {
    // Five fixed grey blocks with the same height, padding and corner radius as a transaction
    // card.
    Column {
        repeat(5) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 4.dp)
                    .height(72.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color(0xFFE2E8F0))
            )
        }
    }
}

@Composable
internal fun MiniStat(modifier: Modifier, value: String, label: String) {
    // The caller's modifier is applied first, so its weight or size takes effect before the clip
    // and translucent fill. The text is white, so this relies on a dark parent background.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White.copy(alpha = 0.10f))
            .padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(value, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Black)
        Text(label, color = Color.White.copy(alpha = 0.70f), fontSize = 9.5.sp)
    }
}

@Composable
internal fun HistChip(label: String, selected: Boolean, tint: Color, onClick: () -> Unit) {
    // When selected, the chip shows a 12% tint fill with the border and text in the tint;
    // otherwise it is white with a grey border. Clickable sits before padding, so the padded area
    // is part of the touch target.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(9.dp))
            .background(if (selected) tint.copy(alpha = 0.12f) else Color.White)
            .border(
                1.5.dp,
                if (selected) tint else Color(0xFFE2E8F0),
                RoundedCornerShape(9.dp)
            )
            .clickable { onClick() }
            .padding(horizontal = 13.dp, vertical = 7.dp)
    ) {
        Text(
            label,
            color = if (selected) tint else Muted,
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
internal fun TxnCard(txn: Txn) {
    // Both flags are per-card composition state and are lost when the item leaves composition.
    var expanded by remember { mutableStateOf(false) }
    var showComplaint by remember { mutableStateOf(false) }
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    val st = txn.status ?: ""
    val isSuccess = st == "SUCCESS"

    // Any status other than SUCCESS, FAILED or REFUNDED, including blank, gets amber with a clock
    // icon.
    val (stColor, stIcon) = when (st) {
        "SUCCESS" -> HistoryGreen to Icons.Default.CheckCircle
        "FAILED", "REFUNDED" -> HistoryRed to Icons.Default.Cancel
        else -> HistoryAmber to Icons.Default.Schedule
    }

    // Share failures are ignored
    fun shareTxn() {
        // shareReceiptImage handles file and intent errors itself; this also drops errors raised
        // earlier, such as during bitmap creation or drawing.
        runCatching {
            shareReceiptImage(context, txn)
        }
    }

    // animateContentSize animates the height change when the detail section opens or closes.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp)
            .animateContentSize(),
        shape = RoundedCornerShape(14.dp),
        color = Color.White,
        shadowElevation = 1.dp
    ) {
        // Tapping anywhere on the card toggles the details; the copy icons and buttons inside take
        // their own clicks.
        Column(
            modifier = Modifier
                .clickable { expanded = !expanded }
                .padding(14.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(stColor.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(stIcon, null, tint = stColor, modifier = Modifier.size(20.dp))
                }

                Spacer(Modifier.width(12.dp))

                Column(modifier = Modifier.weight(1f)) {
                    // Falls back from operator to number to a dash.
                    Text(
                        txn.operator ?: txn.number ?: "—",
                        color = HistoryInk,
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                    Text(txn.number ?: "", color = Faint, fontSize = 11.sp)
                }

                Column(horizontalAlignment = Alignment.End) {
                    // "%,.2f" uses the default locale with grouping, so 1234.5 becomes "1,234.50"
                    // under an English locale.
                    Text(
                        "₹${"%,.2f".format(txn.amount)}",
                        color = HistoryInk,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        (txn.status ?: "").ifBlank { "—" },
                        color = stColor,
                        fontSize = 9.5.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows the day, and the time when the date string has a T part.
                Text(prettyDate(txn.date), color = Faint, fontSize = 10.5.sp)
                // The commission badge appears only for SUCCESS.
                if (isSuccess) {
                    Spacer(Modifier.width(8.dp))
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(HistoryGreen.copy(alpha = 0.12f))
                            .padding(horizontal = 7.dp, vertical = 2.dp)
                    ) {
                        Text(
                            "+₹${"%,.2f".format(txn.commission)} comm.",
                            color = HistoryGreen,
                            fontSize = 9.5.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                }
                Spacer(Modifier.weight(1f))
                // The reference shows with a # prefix only when it is non-blank.
                txn.ref?.let { if (it.isNotBlank()) Text("#$it", color = Faint, fontSize = 10.5.sp, maxLines = 1) }
            }

            if (expanded) {
                Spacer(Modifier.height(10.dp))
                HorizontalDivider(color = Color(0xFFF1F5F9))
                Spacer(Modifier.height(10.dp))
                // This row always appears and shows a dash for a null ref. DetailRow shows the
                // copy icon only for a non-blank value.
                DetailRow("Reference", txn.ref) {
                    txn.ref?.let { clipboard.setText(AnnotatedString(it)) }
                }
                // The operator ref row appears only when that value is non-blank.
                txn.op_ref?.let {
                    if (it.isNotBlank()) DetailRow("Operator ref", it) { clipboard.setText(AnnotatedString(txn.op_ref!!)) }
                }
                if (isSuccess) {
                    DetailRow("Commission earned", "₹${"%,.2f".format(txn.commission)}") { }
                }
                val msg = txn.message?.trim()
                // Hides a null or blank message, or one equal to the generic success text ignoring
                // case and trailing dots. "payment processed successfully." is hidden, while
                // "Operator timeout" is shown.
                if (msg.isNullOrBlank().not() && msg!!.trimEnd('.').equals("Payment Processed Successfully", ignoreCase = true).not()) {
                    Spacer(Modifier.height(6.dp))
                    Text(msg, color = Muted, fontSize = 11.5.sp)
                }
                // Share and Report are offered only for SUCCESS transactions.
                if (isSuccess) {
                    Spacer(Modifier.height(12.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        OutlinedButton(
                            onClick = { shareTxn() },
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(11.dp)
                        ) { Text("Share") }
                        OutlinedButton(
                            onClick = { showComplaint = true },
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(11.dp),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFB45309))
                        ) { Text("Report") }
                    }
                }
            }
        }
    }

    // The dialog is composed outside the card's Surface while showComplaint is true. On completion
    // it shows a toast and closes.
    if (showComplaint) {
        ComplaintDialog(
            txn = txn,
            onClose = { showComplaint = false },
            onDone = {
                Toast.makeText(context, "Complaint registered.", Toast.LENGTH_SHORT).show()
                showComplaint = false
            }
        )
    }
}

/* ══════════════════ COMPLAINT ══════════════════ */

@Composable
private fun ComplaintDialog(txn: Txn, onClose: () -> Unit, onDone: () -> Unit) {
    // The holders, not their values, go to HistorySendComplaint, so the launched block can read
    // and update text, error and busy.
    val scope = rememberCoroutineScope()
    val textState = remember { mutableStateOf("") }
    var text by textState
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val errState = remember { mutableStateOf<String?>(null) }
    var err by errState

    // While busy, both the dismiss request and Cancel are ignored, so the dialog stays open during
    // submission. Submit is enabled only when not busy and the trimmed text has at least 5
    // characters: "  abc  " trims to 3, so it stays disabled. Each submit clears err and sets busy
    // before launching.
    AlertDialog(
        onDismissRequest = { if (!busy) onClose() },
        confirmButton = {
            Button(
                onClick = {
                    err = null
                    busy = true
                    scope.launch(block = HistorySendComplaint(txn, onDone, textState, errState, busyState))
                },
                enabled = !busy && text.trim().length >= 5,
                content = { HistoryComplaintSubmitLabel(busyState)(this) }
            )
        },
        dismissButton = {
            TextButton(onClick = { if (!busy) onClose() }) { Text("Cancel") }
        },
        title = { Text("Report this transaction") },
        text = {
            Column {
                // A null operator or number renders as empty around the separators.
                Text(
                    "${txn.operator ?: ""} · ${txn.number ?: ""}  ·  ₹${"%,.2f".format(txn.amount)}",
                    color = Muted,
                    fontSize = 12.sp
                )
                if (!txn.ref.isNullOrBlank()) {
                    Text("Ref: ${txn.ref}", color = Faint, fontSize = 11.sp)
                }
                Spacer(Modifier.height(12.dp))
                // Input is cut to 500 characters, so a longer paste is truncated.
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it.take(500) },
                    label = { Text("What went wrong?") },
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 3,
                    shape = RoundedCornerShape(12.dp)
                )
                // The error line appears only while err is non-null.
                err?.let {
                    Spacer(Modifier.height(8.dp))
                    Text(it, color = HistoryRed, fontSize = 12.sp)
                }
            }
        },
        shape = RoundedCornerShape(18.dp)
    )
}

/* ══════════════════ DETAIL ROW HELPERS ══════════════════ */

@Composable
private fun DetailRow(label: String, value: String?, onCopy: () -> Unit) {
    // The label takes the remaining width and the value sits at the right edge. The copy icon
    // appears only for a non-null, non-blank value.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = Muted, fontSize = 11.5.sp, modifier = Modifier.weight(1f))
        Text(value ?: "—", color = HistoryInk, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
        if (value != null && value.isNotBlank()) {
            Spacer(Modifier.width(8.dp))
            Icon(
                Icons.Default.ContentCopy,
                "Copy",
                tint = Faint,
                modifier = Modifier
                    .size(15.dp)
                    .clickable { onCopy() }
            )
        }
    }
}

/**
 * Lists the receipt rows, sizes a bitmap to fit them, draws a header band and label/value rows,
 * writes a PNG to the cache and offers it through a FileProvider share chooser. If any step from
 * the file write onward throws, it shares a plain-text summary instead.
 */
private fun shareReceiptImage(context: Context, txn: Txn) {
    val ok = txn.status == "SUCCESS"

    // Ordered key-value pairs for dynamic height calculation
    val rows = buildList {
        // The drawing order follows this list. Commission is included only on success, and the two
        // refs only when non-blank.
        add("Operator" to (txn.operator ?: "-"))
        add("Number" to (txn.number ?: "-"))
        add("Amount" to "₹${"%,.2f".format(txn.amount)}")
        if (ok) add("Commission" to "₹${"%,.2f".format(txn.commission)}")
        add("Status" to (txn.status ?: "-"))
        if (!txn.ref.isNullOrBlank()) add("Reference" to txn.ref!!)
        if (!txn.op_ref.isNullOrBlank()) add("Operator Ref" to txn.op_ref!!)
        add("Date" to prettyDate(txn.date))
    }

    val headerHeight  = 260f   // match header + status
    val rowHeight     = 92f    // each row + divider
    val footerHeight  = 60f
    val w             = 1000
    // A success with both refs has 8 rows, so h = 260 + 8 × 92 + 60 = 1056. A failure without refs
    // has 5 rows, giving 780.
    val h             = (headerHeight + rows.size * rowHeight + footerHeight).toInt()

    // Colours
    val cInk   = "#1E293B".toColorInt()
    val cMuted = "#64748B".toColorInt()
    val cGreen = "#16A34A".toColorInt()

    val bmp    = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val c      = Canvas(bmp)
    c.drawColor(android.graphics.Color.WHITE)

    val boldTypeface: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

    // ── Header ──
    val pHeader = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = "#1A1A2E".toColorInt() }
    // The dark band ends at 220, leaving a 40 px white gap before the row area.
    c.drawRect(0f, 0f, w.toFloat(), headerHeight - 40f, pHeader)

    val pTitle = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color      = android.graphics.Color.WHITE
        textSize   = 52f
        typeface   = boldTypeface
    }
    // The title and status baselines at 108 and 168 both sit inside the band.
    c.drawText("Transaction Receipt", 60f, 108f, pTitle)

    val pStatus = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 40f
        typeface = boldTypeface
        // Light green for SUCCESS and light red for every other status.
        color    = if (ok) "#86EFAC".toColorInt() else "#FCA5A5".toColorInt()
    }
    c.drawText(txn.status ?: "", 60f, 168f, pStatus)

    // ── Rows ──
    val pLabel = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = cMuted; textSize = 34f }
    // With right alignment, the x passed to drawText (w - 60) is the right edge of the value text.
    val pValue = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color    = cInk
        textSize = 36f
        typeface = boldTypeface
        textAlign = Paint.Align.RIGHT
    }
    val pDivider = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = "#F1F5F9".toColorInt()
    }

    // The first baseline is at 316, and each row advances by 92. The divider is a 1.5 px strip 28
    // px below each baseline: with 8 rows, the last baseline is 960, its divider ends at 989.5,
    // and the footer space reaches 1056.
    var y = headerHeight + 56f
    for ((label, value) in rows) {
        // Label left
        c.drawText(label, 60f, y, pLabel)
        // Value right-aligned
        pValue.color = if (label == "Commission") cGreen else cInk
        c.drawText(value, (w - 60f), y, pValue)
        // Divider
        c.drawRect(60f, y + 28f, (w - 60f), y + 29.5f, pDivider)
        y += rowHeight
    }

    // ── Share via cache file ──
    try {
        // Each share overwrites the same cache/shared/receipt.png.
        val dir = java.io.File(context.cacheDir, "shared").apply { mkdirs() }
        val f   = java.io.File(dir, "receipt.png")
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The authority must match a provider declared for this package. If it does not,
        // getUriForFile throws and the text fallback runs.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.appfileprovider", f)

        val intent = Intent(Intent.ACTION_SEND).apply {
            setType("image/png")
            putExtra(Intent.EXTRA_STREAM, uri)
            // Grants the receiving app read access to the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "Share receipt"))
    } catch (_: Exception) {
        // Fallback: plain text
        val text = buildString {
            // The fallback text omits the date and operator ref. A null ref leaves "Transaction "
            // followed by nothing.
            append("Transaction ${txn.ref ?: ""}\n")
            append("${txn.operator ?: ""} ${txn.number ?: ""}\n")
            append("Amount ₹${"%,.2f".format(txn.amount)}")
            if (ok) append("\nCommission ₹${"%,.2f".format(txn.commission)}")
            append("\nStatus ${txn.status ?: ""}")
        }
        val share = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // If even the text chooser cannot start, the failure is dropped.
        runCatching { context.startActivity(Intent.createChooser(share, "Share receipt")) }
    }
}

/**
 * Splits an ISO-style string on T and keeps the day plus the first five characters of the time, so
 * "DAYThh:mm:ss" becomes "DAY · hh:mm". A string without T is returned as is, and null or blank
 * gives a dash.
 */
private fun prettyDate(iso: String?): String {
    if (iso.isNullOrBlank()) return "—"
    val parts = iso.split("T")
    val day = parts.getOrNull(0) ?: return iso
    val tm = parts.getOrNull(1)?.take(5) ?: ""
    return if (tm.isNotBlank()) "$day · $tm" else day
}
