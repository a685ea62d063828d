/*
 * Shows the user's KYC verification state and lets them upload named documents for it. On first
 * composition a coroutine fetches the KYC record through ApiClient and fills the remembered
 * status, remarks and document list, with a missing record falling back to "pending" and an empty
 * list. Choosing a file stores its Uri, and uploading sends the typed name as a plain-text part
 * plus the file bytes built by uriToMultipart, then clears the form and reloads. Every message,
 * success or failure, goes into one toast string that is shown as an AlertDialog until dismissed.
 */
package com.business.goter.ui.screens

import android.content.ContentResolver
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.business.goter.data.ApiClient
import com.business.goter.data.KycDoc
import com.business.goter.ui.theme.GoterAccent
import com.business.goter.ui.theme.GoterAmber
import com.business.goter.ui.theme.GoterBlack
import com.business.goter.ui.theme.GoterGreen
import com.business.goter.ui.theme.GoterSurface
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

@Composable
fun KycScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts as "pending", so the amber banner and the upload form appear before the first load
    // returns.
    var status by remember { mutableStateOf("pending") }
    var remarks by remember { mutableStateOf<String?>(null) }
    var docs by remember { mutableStateOf<List<KycDoc>>(emptyList()) }
    var docName by remember { mutableStateOf("") }
    var picked by remember { mutableStateOf<Uri?>(null) }
    var busy by remember { mutableStateOf(false) }
    var toast by remember { mutableStateOf<String?>(null) }

    // A failed call leaves the previous status, remarks and docs untouched and only sets the
    // toast. A successful reply whose data is null resets them to "pending", null and empty.
    fun reload() = scope.launch {
        try {
            val k = ApiClient.service.kyc().data
            status = k?.status ?: "pending"
            remarks = k?.remarks
            docs = k?.documents ?: emptyList()
        } catch (_: Exception) { toast = "Could not load KYC status" }
    }
    // Keyed on Unit, so the load runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { reload() }

    // GetContent delivers null when the picker is cancelled, which also clears any file chosen
    // earlier.
    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { picked = it }

    BrandScaffold("KYC Verification", onBack) { pad ->
        LazyColumn(Modifier.padding(pad).fillMaxSize().padding(16.dp)) {
            item {
                // Status banner
                Card(colors = CardDefaults.cardColors(
                    containerColor = when (status) { "approved" -> GoterGreen; "rejected" -> androidx.compose.ui.graphics.Color(0xFFE11D48); else -> GoterAmber },
                    contentColor = GoterBlack
                ), modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(14.dp)) {
                        // Only the first character is uppercased, so "approved" is shown as "KYC:
                        // Approved".
                        Text("KYC: ${status.replaceFirstChar { it.uppercase() }}", fontWeight = FontWeight.ExtraBold, fontSize = 16.sp)
                        remarks?.let { Text(it, fontSize = 12.sp) }
                    }
                }
                Spacer(Modifier.height(12.dp))
            }

            // Once approved, the whole upload form is left out of the list, while the uploaded
            // documents below are still shown.
            if (status != "approved") {
                item {
                    Text("Upload documents", fontWeight = FontWeight.Bold, fontSize = 15.sp)
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(value = docName, onValueChange = { docName = it }, label = { Text("Document name") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    Spacer(Modifier.height(8.dp))
                    Button(onClick = { filePicker.launch("*/*") }, colors = ButtonDefaults.buttonColors(containerColor = GoterAccent), modifier = Modifier.fillMaxWidth().height(44.dp), shape = RoundedCornerShape(10.dp)) {
                        Text(if (picked == null) "Choose file" else "File selected ✓", fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.height(8.dp))
                    Button(
                        onClick = {
                            val u = picked
                            if (u == null || docName.isBlank()) { toast = "Add a name and choose a file"; return@Button }
                            scope.launch {
                                // busy is cleared after the try/catch, so the button is enabled
                                // again after both success and failure.
                                busy = true
                                try {
                                    val nameBody = docName.toRequestBody("text/plain".toMediaTypeOrNull())
                                    // The whole file is read into memory before the request is
                                    // sent.
                                    val part = uriToMultipart(context.contentResolver, u, "document")
                                    ApiClient.service.uploadKyc(nameBody, part)
                                    toast = "Document uploaded"
                                    docName = ""; picked = null
                                    // reload launches its own coroutine, so busy goes back to
                                    // false before the refreshed list arrives.
                                    reload()
                                } catch (_: Exception) { toast = "Upload failed" }
                                busy = false
                            }
                        },
                        enabled = !busy,
                        colors = ButtonDefaults.buttonColors(containerColor = GoterBlack, contentColor = GoterSurface),
                        modifier = Modifier.fillMaxWidth().height(46.dp),
                        shape = RoundedCornerShape(10.dp)
                    ) { Text(if (busy) "Uploading…" else "Upload Document", fontWeight = FontWeight.Bold) }
                    Spacer(Modifier.height(18.dp))
                }
            }

            item { Text("Your documents", fontWeight = FontWeight.Bold, fontSize = 15.sp); Spacer(Modifier.height(6.dp)) }
            // The empty-state line appears under the header, and items(docs) then adds nothing.
            if (docs.isEmpty()) item { Text("No documents uploaded yet.", color = GoterAccent, fontSize = 13.sp) }
            items(docs) { d ->
                Card(colors = CardDefaults.cardColors(containerColor = GoterSurface), modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), shape = RoundedCornerShape(10.dp)) {
                    Column(Modifier.padding(12.dp)) {
                        // Null fields from the server fall back to "Document" for the name and
                        // "pending" for the status.
                        Text(d.name ?: "Document", fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                        Text("Status: ${d.status ?: "pending"}", color = GoterAccent, fontSize = 11.sp)
                        d.remarks?.let { Text(it, fontSize = 11.sp) }
                    }
                }
            }
        }
    }

    // Only one message can show at a time, and a later message replaces one not yet dismissed.
    toast?.let { m ->
        AlertDialog(onDismissRequest = { toast = null }, text = { Text(m) }, confirmButton = { TextButton(onClick = { toast = null }) { Text("OK") } })
    }
}

// Reads the picked file into a multipart part (file name = the uri's last segment).
fun uriToMultipart(contentResolver: ContentResolver, uri: Uri, partName: String): MultipartBody.Part {
    // The !! throws if the resolver gives no stream. In the upload path that exception is caught,
    // and "Upload failed" is shown.
    val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    // If the resolver reports no type, the body is sent without a content type.
    val body = bytes.toRequestBody(contentResolver.getType(uri)?.toMediaTypeOrNull())
    // When the Uri has no last segment, the file name falls back to the part name, for example
    // "document".
    return MultipartBody.Part.createFormData(partName, uri.lastPathSegment ?: partName, body)
}
