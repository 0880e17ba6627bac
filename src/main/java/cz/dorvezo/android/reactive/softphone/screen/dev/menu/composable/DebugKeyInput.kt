/*
 * Renders a form for reading and writing one debug preference key: a heading, a key field with a
 * Get button, then a value editor and a Set button chosen from the DebugKeyModel variant. It holds
 * no state of its own. The caller passes key and valueModel in, and every edit or click goes back
 * out through a callback. So the value section only appears once the caller supplies a non-empty
 * model, usually after handling onGetClicked. Three previews render the Switch, TextInput and
 * Empty variants in the light and dark setups.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.menu.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.RoundCornersFilledButton
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroTextInput
import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.data.DebugKeyModel

@Composable
fun DebugKeyInput(
    key: String,
    valueModel: DebugKeyModel,
    modifier: Modifier = Modifier,
    onKeyChanged: (String) -> Unit,
    onTextValueChanged: (String) -> Unit,
    onSwitchValueChanged: (Boolean) -> Unit,
    onGetClicked: () -> Unit,
    onSaveClicked: () -> Unit,
) {
    // The caller's modifier applies only to this outer Column, which stacks the heading, key row,
    // value editor and Set button top to bottom and aligns them to the start.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = rememberString(TextKey.prefkey_dangerous),
            style = MaterialTheme.typography.bodyMedium,
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f, fill = true) gives the field whatever row width the spacer and Get button
            // leave. When the key is empty it spans the whole row.
            AcroTextInput(
                modifier = Modifier.weight(weight = 1.0f, fill = true),
                value = key,
                onValueChange = onKeyChanged,
                hint = rememberString(TextKey.prefkey_key),
            )
            // The Get button appears once a key is typed, so an empty model can load the key's
            // value. With no key, only the heading and key field render.
            if (key.isNotEmpty()) {
                // The spacer sits inside the same check as the button, so an empty key leaves no
                // stray gap after the field.
                Spacer(Modifier.width(8.dp))
                RoundCornersFilledButton(
                    text = rememberString(TextKey.get),
                    onClick = onGetClicked,
                )
            }
        }
        // Read-only models get a disabled editor and no Set button. ValueInput is never reached
        // with Empty.
        if (!valueModel.isEmpty) {
            ValueInput(
                model = valueModel,
                onSwitchValueChanged = onSwitchValueChanged,
                onTextValueChanged = onTextValueChanged,
            )
            // The spacer shares this check with the Set button, so a read-only editor has no
            // trailing gap under it.
            if (!valueModel.isReadOnly) {
                Spacer(Modifier.height(8.dp))
                RoundCornersFilledButton(
                    text = rememberString(TextKey.prefkey_set),
                    onClick = onSaveClicked,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * Picks the editor for the model's variant and passes enabled = !isReadOnly, so a read-only value
 * is still shown but cannot be changed. The Empty branch draws nothing.
 */
@Composable
private fun ValueInput(
    model: DebugKeyModel,
    onSwitchValueChanged: (Boolean) -> Unit,
    onTextValueChanged: (String) -> Unit,
) {
    when (model) {
        is DebugKeyModel.Empty -> {}
        is DebugKeyModel.Switch -> {
            // The switch shows model.value as its checked state. A toggle only reports the new
            // Boolean through onSwitchValueChanged, so the caller must produce a new model for the
            // change to appear.
            SwitchPreferenceValueInput(
                checked = model.value,
                enabled = !model.isReadOnly,
                onSwitchValueChanged = onSwitchValueChanged,
            )
        }
        is DebugKeyModel.TextInput -> {
            // The keyboard type comes from the model rather than being fixed here, so each key's
            // editor opens the keyboard its model names, for example KeyboardType.Text in the text
            // preview.
            TextPreferenceValueInput(
                value = model.value,
                enabled = !model.isReadOnly,
                keyboardType = model.keyboardType,
                onValueChanged = onTextValueChanged,
            )
        }
    }
}

/** Preview texts for the translation keys shown by [DebugKeyInput]. */
private fun PreviewSetup.addTranslations() {
    // Pairs each TextKey with a literal string, so the rememberString calls rendered in these
    // previews resolve to readable text.
    translationsFromTranslationKeys(
        TextKey.prefkey_dangerous to "Change pref key",
        TextKey.prefkey_key to "Prefkey",
        TextKey.prefkey_value to "Prefkey value",
        TextKey.get to "Get",
        TextKey.prefkey_set to "Set",
        TextKey.value to "Value",
    )
}

/**
 * remember(block) keeps one setup lambda per preview parameter. That lambda runs the light/dark
 * block first and addTranslations second.
 */
@Composable
private fun DebugSwitchPreferenceKeyInputPreview(
    @PreviewParameter(PreviewLightDark::class)
    block: PreviewSetup.() -> Unit,
) = preview(remember(block) {
        {
            block()
            addTranslations()
        }
    }) {
        // A non-empty key plus a writable Switch model shows every element: the Get button, the
        // enabled switch and the Set button.
        DebugKeyInput(
            key = "dark_mode",
            valueModel = DebugKeyModel.Switch(
                value = true,
                isReadOnly = false,
            ),
            onKeyChanged = {},
            onTextValueChanged = {},
            onSwitchValueChanged = {},
            onGetClicked = {},
            onSaveClicked = {},
        )
    }

@Composable
private fun DebugTextPreferenceKeyInputPreview(
    @PreviewParameter(PreviewLightDark::class)
    block: PreviewSetup.() -> Unit,
) = preview(remember(block) {
        {
            block()
            addTranslations()
        }
    }) {
        // Same layout as the switch preview, but with a writable text editor that uses the Text
        // keyboard.
        DebugKeyInput(
            key = "dark_mode",
            valueModel = DebugKeyModel.TextInput(
                value = "test value",
                isReadOnly = false,
                keyboardType = KeyboardType.Text,
            ),
            onKeyChanged = {},
            onTextValueChanged = {},
            onSwitchValueChanged = {},
            onGetClicked = {},
            onSaveClicked = {},
        )
    }

@Composable
private fun DebugEmptyPreferenceKeyInputPreview(
    @PreviewParameter(PreviewLightDark::class)
    block: PreviewSetup.() -> Unit,
) = preview(remember(block) {
        {
            block()
            addTranslations()
        }
    }) {
        // With a key and an Empty model, only the heading, key field and Get button render.
        DebugKeyInput(
            key = "dark_mode",
            valueModel = DebugKeyModel.Empty,
            onKeyChanged = {},
            onTextValueChanged = {},
            onSwitchValueChanged = {},
            onGetClicked = {},
            onSaveClicked = {},
        )
    }
