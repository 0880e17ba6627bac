/*
 * Shows a disabled Login button with the RoundCornersFilledButtonDefaults.secondary() appearance,
 * read on each composition before the call; the click is a remembered no-op.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val RoundCornersLoginSecondarySample: @Composable (() -> Unit) = {
    val appearance = RoundCornersFilledButtonDefaults.secondary()
    RoundCornersFilledButton(text = "Login", appearance = appearance, enabled = false, onClick = remember { {} })
}
