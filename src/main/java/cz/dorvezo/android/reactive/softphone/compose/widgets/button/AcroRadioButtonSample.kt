/*
 * Draws a radio button in its checked state with the default appearance; the click runs a
 * remembered no-op, so it always stays checked.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.button

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal val AcroRadioButtonSample: @Composable (() -> Unit) = {
    val appearance = AcroRadioButtonDefaults.defaults()
    AcroRadioButton(checked = true, appearance = appearance, onClick = remember { {} })
}
