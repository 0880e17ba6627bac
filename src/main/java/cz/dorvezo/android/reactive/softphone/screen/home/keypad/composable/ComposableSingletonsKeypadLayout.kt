/*
 * Holds one composable lambda that draws KeyPadLayout with every KeypadViewData.Key entry mapped
 * to a Standard appearance, and an onKeyEvent handler that ignores events. associate makes one
 * pair per entry, so the map has exactly one appearance for each key.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.keypad.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.extensions.previewColorCompat
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadTheme
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadViewData

object `ComposableSingletons$KeypadLayoutKt` {
    // Keypad layout preview; every key shows a random digit
    internal val `lambda$_104482273`: @Composable () -> Unit =
        @androidx.compose.runtime.Composable
        {
            // The label comes from (0..9).random() each time this lambda composes. Labels can
            // therefore change between recompositions and need not match their key; for example,
            // KEY_1 may show 7.
            KeyPadLayout(
                keys = KeypadViewData.Key.entries.associate { key ->
                    key to KeypadTheme.KeyAppearance.Standard(
                        (0..9).random().toString(),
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
                    )
                },
                onKeyEvent = {}
            )
        }
}
