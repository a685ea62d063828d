/*
 * Holds one notification's display data for a row; date and amount may be null.
 */
package com.business.goter.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class Notif(
    val icon: ImageVector, val tint: Color,
    val title: String, val body: String,
    val date: String?, val amount: String?
)
