/*
 * Holds two composable lambdas, each drawing one KeypadButton at 64 dp with an onKeyEvent handler
 * that does nothing. One gives the key a Custom appearance that maps key states to drawable asset
 * requests; the other gives it a Standard appearance with a label, a subtitle and three colors per
 * state. Both build their state maps with toSortedMap, which orders the entries by KeyState's
 * natural order. The lambdas are vals on an object, so each is built once when the object
 * initializes and then reused.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.keypad.composable

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewColorCompat
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadTheme
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadViewData
import cz.dorvezo.android.reactive.ui.R

object `ComposableSingletons$KeypadButtonKt` {
    // Preview of a key drawn with custom images per state
    internal val `lambda$1407372560`: @Composable () -> Unit =
        @androidx.compose.runtime.Composable
        {
            // KEY_11 is paired with ic_add for Normal and ic_ringing_24dp for Pressed, so the two
            // states can be told apart by their image.
            KeypadButton(
                modifier = Modifier.size(64.dp),
                icon =
                KeypadTheme.KeyAppearance.Custom(
                    assetsRequestByKeyState = mapOf(
                        KeypadTheme.KeyState.Normal to previewAssetRequest(R.drawable.ic_add),
                        KeypadTheme.KeyState.Pressed to previewAssetRequest(R.drawable.ic_ringing_24dp)
                    ).toSortedMap()
                ),
                key = KeypadViewData.Key.KEY_11,
                onKeyEvent = {}
            )
        }

    // Preview of a standard digit key
    internal val `lambda$340889564`: @Composable () -> Unit =
        @androidx.compose.runtime.Composable
        {
            // The label "1" is fixed and matches KEY_1, unlike the layout and screen previews,
            // where the labels are random. The subtitle and all six colors are preview values.
            KeypadButton(
                modifier = Modifier.size(64.dp),
                icon = KeypadTheme.KeyAppearance.Standard(
                    "1",
                    "W X Y Z",
                    mapOf(
                        KeypadTheme.KeyState.Normal to
                            KeypadTheme.KeyAppearance.Standard.Colors(
                                previewColorCompat(),
                                previewColorCompat(),
                                previewColorCompat()
                            ),
                        KeypadTheme.KeyState.Pressed to
                            KeypadTheme.KeyAppearance.Standard.Colors(
                                previewColorCompat(),
                                previewColorCompat(),
                                previewColorCompat()
                            )
                    ).toSortedMap()
                ),
                key = KeypadViewData.Key.KEY_1,
                onKeyEvent = {}
            )
        }
}
