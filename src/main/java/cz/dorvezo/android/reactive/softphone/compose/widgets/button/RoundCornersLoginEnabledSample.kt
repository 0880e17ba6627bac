/*
 * Like the enabled plain sample, but passes loading = false explicitly alongside enabled = true
 * and the Login text.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val RoundCornersLoginEnabledSample: @Composable (() -> Unit) = {
    RoundCornersFilledButton(loading = false, enabled = true, text = "Login", onClick = remember { {} })
}
