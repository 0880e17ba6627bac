package cz.dorvezo.android.reactive.softphone.compose.theme

import androidx.compose.ui.unit.dp

/**
 * Spacing tokens shared by the screens.
 */
object AcroDimensions {
    val gapMediumPlus = 12.dp
}
