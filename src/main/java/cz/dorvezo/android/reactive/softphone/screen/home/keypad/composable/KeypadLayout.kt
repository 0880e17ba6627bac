/*
 * Draws a dial pad as four rows of three buttons, taking each key from Key.entries by its position
 * and its look from the supplied map. Keys missing from the map are skipped, and every button
 * forwards its events to the single onKeyEvent callback. The preview fills the map for every key
 * with random digit labels and placeholder colors.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.keypad.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.previewColorCompat
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadTheme
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadViewData.Key
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadViewData.KeyEvent

/**
 * Key.entries must hold at least twelve keys, since indices 0 to 11 are read; any later entries
 * are never shown.
 */
@Composable
fun KeyPadLayout(
    keys: Map<Key, KeypadTheme.KeyAppearance>,
    modifier: Modifier = Modifier,
    onKeyEvent: (KeyEvent) -> Unit
) {
    Column(
        modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 30.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.Start
    ) {
        repeat(4) { row ->
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each row has four weight-1 spacers around up to three weight-2.5 buttons, so
                // with all three present a button gets 2.5/11.5 of the row width.
                Spacer(Modifier.weight(1f))
                repeat(3) { col ->
                    // Keys are laid out three per row, in entry order
                    val key = Key.entries[row * 3 + col]
                    val appearance = keys[key]
                    // Without an appearance no button is drawn, so the remaining spacers and
                    // buttons share its width.
                    if (appearance != null) {
                        KeypadButton(
                            key = key,
                            keyAppearance = appearance,
                            modifier = Modifier.weight(2.5f),
                            onKeyEvent = onKeyEvent
                        )
                    }
                    Spacer(Modifier.weight(1f))
                }
            }
            // This gap also follows the last row, so it adds to the 30 dp bottom padding.
            Spacer(Modifier.height(16.dp))
        }
    }
}

@Preview
@Composable
fun KeyPadLayoutPreview(@PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit) {
    preview(setup) {
        KeyPadLayout(
            keys = Key.entries.associate { key ->
                Pair<Key, KeypadTheme.KeyAppearance>(
                    key,
                    KeypadTheme.KeyAppearance.Standard(
                        (0..9).random().toString(),
                        "W X Y Z",
                        KeypadTheme.KeyState.entries.associateWith {
                            // Every KeyState gets its own Colors entry so each state has a preview
                            // value.
                            KeypadTheme.KeyAppearance.Standard.Colors(previewColorCompat(), previewColorCompat(), previewColorCompat())
                        }
                    )
                )
            },
            onKeyEvent = { }
        )
    }
}
