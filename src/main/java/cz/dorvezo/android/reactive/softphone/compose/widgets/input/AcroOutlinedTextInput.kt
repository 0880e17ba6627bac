/*
 * Wraps the Material 3 OutlinedTextField in a stateless composable: the caller owns the text
 * through value and onValueChange, while the text style and colors both come from one Appearance
 * object. The four previews that follow show the field with a hint, in the error state, empty, and
 * with a clear button whose text lives in state held by the preview itself.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.input

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.PreviewParameter

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.widgets.icon.AcroIconButton
import cz.dorvezo.android.reactive.softphone.compose.widgets.icon.AcroIcons

/**
 * The field only ever displays value, so typing changes nothing on screen unless onValueChange
 * leads the caller to pass the new text back in.
 */
@Composable
fun AcroOutlinedTextInput(
    value: String,
    modifier: Modifier = Modifier,
    hint: String? = null,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    isError: Boolean = false,
    appearance: AcroTextInputDefaults.Appearance = AcroTextInputDefaults.outlined(),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = true,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: (@Composable () -> Unit)? = null,
    prefix: (@Composable () -> Unit)? = null,
    onValueChange: (String) -> Unit,
) {
    val textStyle = appearance.textStyle

    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        label = {
            if (hint != null) {
                // The label slot is always passed, but it draws nothing when hint is null;
                // LocalTextStyle.current takes the style the text field supplies to its label slot
                // rather than a fixed one.
                Text(
                    text = hint,
                    style = LocalTextStyle.current,
                )
            }
        },
        trailingIcon = trailingIcon,
        prefix = prefix,
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        colors = appearance.toOutlineTextColors(),
    )
}

@Composable
private fun AcroOutlinedTextInputPreview(@PreviewParameter(PreviewLightDark::class) scope: (PreviewSetup) -> Unit) {
    preview(scope) {
        // The trailing lambda is onValueChange, and it ignores input, so this preview field stays
        // at "Value".
        AcroOutlinedTextInput(
            value = "Value",
            hint = "Hint",
        ) {}
    }
}

@Composable
private fun AcroOutlinedTextInputErrorPreview(@PreviewParameter(PreviewLightDark::class) scope: (PreviewSetup) -> Unit) {
    preview(scope) {
        AcroOutlinedTextInput(
            value = "Value",
            hint = "Hint",
            isError = true,
        ) {}
    }
}

@Composable
private fun AcroOutlinedTextInputEmptyPreview(@PreviewParameter(PreviewLightDark::class) scope: (PreviewSetup) -> Unit) {
    preview(scope) {
        AcroOutlinedTextInput(
            value = "",
            hint = "Hint",
        ) {}
    }
}

@Composable
fun AcroOutlinedTextInputClearButtonPreview(@PreviewParameter(PreviewLightDark::class) scope: (PreviewSetup) -> Unit) {
    preview(scope) {
        // remember keeps the text across recompositions, so this preview acts like a real caller
        // holding state.
        val text = remember { mutableStateOf("text") }

        AcroOutlinedTextInput(
            value = text.value,
            hint = "Hint",
            trailingIcon = {
                if (text.value.isNotEmpty()) {
                    // The button is shown only while the text is non-empty; clicking it sets the
                    // state to empty, which also removes the button on the next recomposition.
                    AcroIconButton(
                        icon = AcroIcons.Cross,
                    ) {
                        text.value = ""
                    }
                }
            },
        ) {
            // Writing each change back into state is what makes typed characters appear in the
            // field.
            text.value = it
        }
    }
}
