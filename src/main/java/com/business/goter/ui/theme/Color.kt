/*
 * Fixed, fully opaque ARGB brand colour constants shared across the theme.
 */
package com.business.goter.ui.theme

import androidx.compose.ui.graphics.Color

val GoterAccent = Color(0xFF4F46E5)
val GoterAmber = Color(0xFFFBBF24)
val GoterBlack = Color(0xFF111827)
val GoterGreen = Color(0xFF4ADE80)
val GoterSurface = Color(0xFFF8FAFC)
