package cz.dorvezo.android.reactive.softphone.compose.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable

/**
 * Typography of [SoftphoneTheme]. The app keeps the Material 3 type scale, like [SoftphoneShape]
 * keeps its own shapes next to it.
 */
object SoftphoneTypography {
    @Composable
    fun typography(): Typography = Typography()
}
