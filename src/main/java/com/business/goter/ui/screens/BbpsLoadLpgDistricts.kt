package com.business.goter.ui.screens

import androidx.compose.runtime.MutableState
import com.business.goter.data.ApiClient
import kotlinx.coroutines.CoroutineScope

// Loads the LPG districts of the picked state.
internal class BbpsLoadLpgDistricts(
    private val state: String,
    private val lpgDistricts: MutableState<List<String>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any failure keeps the previous district list and shows no error.
        try { lpgDistricts.value = ApiClient.service.lpgDistricts(state).data } catch (_: Exception) {}
    }
}
