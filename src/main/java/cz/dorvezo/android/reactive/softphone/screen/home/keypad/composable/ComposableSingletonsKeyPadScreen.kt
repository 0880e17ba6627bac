package cz.dorvezo.android.reactive.softphone.screen.home.keypad.composable

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.previewColorCompat
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadTheme
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadViewData
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.viewmodel.KeyPadViewModel

/**
 * Each lambda is a val on an object, so it is built once and the same instance is reused on every
 * access.
 */
object `ComposableSingletons$KeyPadScreenKt` {
    // Keypad screen preview; every key shows a random digit
    internal val `lambda$_757915137`: @Composable () -> Unit =
        @androidx.compose.runtime.Composable {
            // The digit is drawn again every time this lambda composes, so key labels can change
            // between recompositions and have no link to the key they sit on. Every key gets the
            // same "W X Y Z" subtitle. toSortedMap orders the state map by KeyState's natural
            // order, which KeyState must provide for this to compile. The other state values keep
            // their defaults.
            KeyPadScreen(
                uiState =
                KeyPadViewModel.UiState(
                    keypadTheme =
                    KeypadTheme(
                        keysAppearance =
                        KeypadViewData.Key.entries.associate { key ->
                            key to
                                KeypadTheme.KeyAppearance.Standard(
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
                        }
                    )
                ),
                onKeyEvent = {}
            )
        }

    // "Add to contacts" label shown inside the animated visibility block
    internal val `lambda$_373523609`: @Composable AnimatedVisibilityScope.() -> Unit =
        @androidx.compose.runtime.Composable {
            // The AnimatedVisibilityScope receiver is not used in the body. It only lets this
            // lambda fill a slot that expects that receiver. The explicit colour takes precedence
            // over any colour carried by the bodyMedium style.
            Text(
                text = rememberString(TextKey.add_to_contacts),
                style = MaterialTheme.typography.bodyMedium,
                color = AcroTheme.colors.primaryContainer
            )
        }
}
