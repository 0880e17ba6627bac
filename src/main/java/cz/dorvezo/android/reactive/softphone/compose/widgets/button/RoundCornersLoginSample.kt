/*
 * Shows the Login button disabled; loading is not passed, so it takes its default value.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val RoundCornersLoginSample: @Composable (() -> Unit) = {
    RoundCornersFilledButton(text = "Login", enabled = false, onClick = remember { {} })
}
