/*
 * Provides the two value editors of the debug preference screen: a labelled switch row and a
 * full-width text field. Both are stateless, so the caller owns the value and receives every
 * change. A preview draws one of each.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.menu.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroSwitch
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroTextInput

/**
 * enabled affects only the switch; the label is drawn the same either way.
 */
@Composable
fun SwitchPreferenceValueInput(
    checked: Boolean,
    enabled: Boolean,
    onSwitchValueChanged: (Boolean) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
    ) {
        Text(
            text = rememberString(TextKey.prefkey_value),
        )
        // Takes the remaining row width, pushing the switch to the trailing edge.
        Spacer(modifier = Modifier.weight(1f))
        // onCheckedChange gets the new state, and the switch only moves once the caller passes
        // that state back as checked.
        AcroSwitch(
            checked = checked,
            onCheckedChange = onSwitchValueChanged,
            enabled = enabled,
        )
    }
}

/**
 * The value is hoisted: the field shows whatever the caller passes back. With the default no-op
 * callback, typing changes nothing unless the caller updates the value.
 */
@Composable
fun TextPreferenceValueInput(
    value: String,
    enabled: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    onValueChanged: (String) -> Unit = {},
) {
    // keyboardType only picks the soft keyboard layout; it does not restrict or check what is
    // typed.
    AcroTextInput(
        value = value,
        onValueChange = onValueChanged,
        modifier = Modifier.fillMaxWidth(),
        hint = rememberString(TextKey.prefkey_value),
        enabled = enabled,
        keyboardOptions = KeyboardOptions(
            keyboardType = keyboardType
        )
    )
}

/**
 * Renders once for each setup the light/dark parameter provider supplies.
 */
@Preview
@Composable
fun DebugValueInputPreview(@PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit) {
    preview(scope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center
        ) {
            // Unchecked with a no-op callback, so the switch stays off when tapped.
            SwitchPreferenceValueInput(
                checked = false,
                enabled = true,
                onSwitchValueChanged = { }
            )
            // Keeps the default no-op change callback and enabled state; the Uri keyboard matches
            // the address-like sample value.
            TextPreferenceValueInput(
                value = "user@host.example",
                keyboardType = KeyboardType.Uri,
            )
        }
    }
}
