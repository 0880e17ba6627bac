/*
 * Renders a single app-styled text field by passing its arguments to Material3 TextField and
 * deriving the text style and colors from the given Appearance. The caller owns the text: the
 * field shows the value it is given and reports each edit through onValueChange, which is also
 * handed to the clear icon. Each preview function below renders one case (plain, error, empty,
 * clear button, supporting text) inside preview(scope).
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.input

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroTextInputDefaults.Appearance

/**
 * A general purpose text input field.
 *
 * @param enabled Whether the field is enabled. A disabled field can't be edited or focused.
 * @param appearance The visual style, see the values in [AcroTextInputDefaults].
 */
@Composable
fun AcroTextInput(
    value: String,
    modifier: Modifier = Modifier,
    hint: String? = null,
    enabled: Boolean = true,
    isError: Boolean = false,
    supportingText: String? = null,
    appearance: Appearance = AcroTextInputDefaults.filled(),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = true,
    showClearButton: Boolean = false,
    onValueChange: (String) -> Unit
) {
    // The explicit theme color in this style is used for the typed text even where
    // appearance.toColors() defines text colors, because Material3 TextField prefers a style's
    // specified color.
    val textStyle = appearance.textStyle.copy(color = AcroTheme.colors.tertiary)
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        textStyle = textStyle,
        label = {
            hint?.let {
                // This runs only for a non-null hint, but the label slot is passed to TextField
                // either way.
                Text(
                    text = hint,
                    style = LocalTextStyle.current.copy(color = AcroTheme.colors.onTertiaryContainer)
                )
            }
        },
        trailingIcon = {
            if (showClearButton && value.isNotEmpty()) {
                // This shows only when both conditions hold: with showClearButton true and value
                // "", no icon is drawn.
                AcroTextInputClearIcon(onValueChange = onValueChange)
            }
        },
        supportingText = {
            supportingText?.let {
                // With fillMaxWidth, the supporting text takes the full width of the field's
                // supporting row.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = supportingText,
                )
            }
        },
        isError = isError,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        colors = appearance.toColors()
    )
}

@Preview
@Composable
fun AcroTextInputPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    // This is the baseline case, using the default filled appearance with a non-empty value and a
    // hint.
    AcroTextInput(
        value = "Some text",
        hint = "Hint",
        onValueChange = {},
    )
}

@Preview
@Composable
fun AcroTextInputErrorPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    // This case matches the baseline except that isError is true.
    AcroTextInput(
        value = "Some text",
        hint = "Hint",
        onValueChange = {},
        isError = true,
    )
}

@Preview
@Composable
fun AcroTextInputEmptyPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    // With value "", only the hint is given to show.
    AcroTextInput(
        value = "",
        hint = "Hint",
        onValueChange = {},
    )
}

@Preview
@Composable
fun AcroTextInputClearButtonPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    // The clear icon appears here because the value is non-empty.
    AcroTextInput(
        value = "Some text",
        hint = "Hint",
        onValueChange = {},
        showClearButton = true,
    )
}

@Preview
@Composable
fun AcroTextInputSupportingTextPreview(
    @PreviewParameter(PreviewLightDark::class) scope: PreviewSetup.() -> Unit,
) = preview(scope) {
    // This message is long enough to show how supporting text wraps across the field's width.
    AcroTextInput(
        value = "Some text",
        hint = "Hint",
        onValueChange = {},
        supportingText = "I help you understand what's going on in this screen.",
    )
}
