/*
 * Shows the enabled filled Login button; loading and appearance are not passed, so the button's
 * own default values apply.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val RoundCornersLoginEnabledPlainSample: @Composable (() -> Unit) = {
    RoundCornersFilledButton(enabled = true, text = "Login", onClick = remember { {} })
}
