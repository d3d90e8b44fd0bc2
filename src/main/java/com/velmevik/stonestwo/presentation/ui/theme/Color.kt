/*
 * Named app colors as packed ARGB values; Primary, Secondary, Background and Surface feed the
 * Material scheme in Theme.kt, while the rest are plain top-level constants.
 */
package com.velmevik.stonestwo.presentation.ui.theme

import androidx.compose.ui.graphics.Color

val nightViolet = Color(color = 0xFF201A40)
val midnightBlack = Color(color = 0xFF0D0616)

val Primary = Color(color = 0xFF8269FF)
val Secondary = Color(color = 0xFFAC95D0)

val Background = Color(color = 0xFFFCFCFC)

val Surface = Color(color = 0xFFFFFFFF)

val BackgroundDark = Color(color = 0xFF201A40) // nightViolet
val DarkSurface = Color(color = 0xFF0B0915)

/**
 * An alpha byte below FF makes this white partly transparent.
 */
val OnboardingBorder = Color(color = 0x66FFFFFF)

val NeutralLight = Color(color = 0xFF8E8E96)

val AccentLight = Color(color = 0xFFEDECFB)
val DividerLight = Color(color = 0xFFE5E3EB)
val TopGradientColor = Color(color = 0xFFDED8FE)

val GoodConditionColor = Color(color = 0xFF27AE60)
val BadConditionColor = Color(color = 0xFFEB5757)

val StoneAddedTextColor = Color(color = 0xFF4E4343)

val WhiteLilac = Color(color = 0xFFF1F0F2)

/**
 * Built from black at 40% alpha instead of a hex literal.
 */
val CameraOverlay = Color.Black.copy(alpha = 0.4f)
