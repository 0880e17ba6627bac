package cz.dorvezo.android.reactive.softphone.compose.widgets.input

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroTextInputDefaults.Appearance

/**
 * Text field for a search query.
 *
 * @param placeholder Shown inside the empty field.
 * @param error Whether the field is drawn in its error state.
 * @param label Shown above the text, like the hint of [AcroTextInput].
 * @param colors The visual style, see the values in [AcroTextInputDefaults].
 */
@Composable
fun SearchTextField(
    value: String,
    placeholder: String? = null,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    error: Boolean = false,
    label: String? = null,
    singleLine: Boolean = true,
    colors: Appearance = AcroTextInputDefaults.filled(),
) {
    // Same text colour rule as AcroTextInput: the typed text always uses the tertiary colour.
    val textStyle = colors.textStyle.copy(color = AcroTheme.colors.tertiary)
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        label = label?.let {
            {
                Text(
                    text = it,
                    style = LocalTextStyle.current.copy(color = AcroTheme.colors.onTertiaryContainer)
                )
            }
        },
        placeholder = placeholder?.let { { Text(text = it) } },
        isError = error,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        singleLine = singleLine,
        colors = colors.toColors(),
    )
}
