/*
 * Shows the Login button with loading off; enabled is left to the function's default value.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val RoundCornersLoginPlainSample: @Composable (() -> Unit) = {
    RoundCornersFilledButton(text = "Login", loading = false, onClick = remember { {} })
}
