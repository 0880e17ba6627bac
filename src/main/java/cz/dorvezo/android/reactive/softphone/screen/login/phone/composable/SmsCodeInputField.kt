/*
 * Draws a fixed-length code entry as a row of single-character slots over one BasicTextField,
 * whose text comes from the caller through value and goes back out through onCodeChange. Every
 * edit passes through onValueChange, which drops any value longer than length. A value that
 * reaches exactly length also clears focus and triggers onComplete. The decoration box rebuilds
 * every slot from the current value on each recomposition, highlighting the slot where the next
 * character would go. The previews cover partial, empty, full and unfocused states.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

@Composable
fun SmsCodeInputField(
    length: Int,
    value: String,
    isFocused: Boolean,
    keyboardType: KeyboardType,
    modifier: Modifier = Modifier,
    onCodeChange: (String) -> Unit,
    onComplete: () -> Unit
) {
    val focusRequester = FocusRequester()
    val focusManager = LocalFocusManager.current
    // Make text selection invisible in the text field
    val textSelectionColors = TextSelectionColors(Color.Transparent, Color.Transparent)

    CompositionLocalProvider(LocalTextSelectionColors provides textSelectionColors) {
        BasicTextField(
            value = value,
            onValueChange = { newValue ->
                if (newValue.length <= length) {
                    // This only runs when newValue.length <= length; a longer value, such as a
                    // 7-character paste into a 6-slot field, is ignored, so the field keeps the
                    // value the caller last passed in.
                    onCodeChange(newValue)
                    // All digits entered: drop focus and report completion
                    if (newValue.length == length) {
                        // Focus is cleared before onComplete runs, so the handler sees the field
                        // already unfocused; this fires on every change that lands on exactly
                        // length characters, including deleting and retyping the last one.
                        focusManager.clearFocus()
                        onComplete()
                    }
                }
            },
            modifier = modifier.focusRequester(focusRequester),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            decorationBox = {
                // One box per digit; the box for the next digit is highlighted
                Row(horizontalArrangement = Arrangement.Center) {
                    // For length 6 and value "12345", slots 0–4 show their digits, while getOrNull
                    // yields "" for slot 5, which is highlighted because 5 == value.length; a full
                    // value matches no index, so no slot is highlighted.
                    repeat(length) { index ->
                        SmsCodeDecoration(
                            value = value.getOrNull(index)?.toString().orEmpty(),
                            isFocused = isFocused && index == value.length
                        )
                    }
                }
            }
        )
    }

    // The Unit key makes this effect start only on first composition, so focus is requested once
    // when the field appears, through the requester attached to the text field's modifier.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}

/**
 * One slot: the character above an underline; when isFocused, a border is added and the underline
 * turns onPrimary instead of onSurface.
 */
@Composable
private fun SmsCodeDecoration(
    value: String,
    isFocused: Boolean
) {
    // Modifier order matters: the outer 4dp padding spaces slots outside the border, the border
    // wraps the fixed 40dp width, and the inner 8dp padding keeps the content off the border.
    Column(
        modifier = Modifier
            .padding(horizontal = 4.dp)
            .width(40.dp)
            .then(
                if (isFocused) Modifier.border(
                    2.dp,
                    AcroTheme.colors.onPrimary,
                    MaterialTheme.shapes.medium
                )
                else Modifier
            )
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = value,
            color = AcroTheme.colors.onSurface,
            style = MaterialTheme.typography.headlineSmall,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // fillMaxWidth here is the space left inside the inner padding, 40dp minus 2 × 8dp = 24dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(
                    if (isFocused) AcroTheme.colors.onPrimary
                    else AcroTheme.colors.onSurface
                )
        )
    }
}

/**
 * Six slots with five digits, so the sixth slot is highlighted.
 */
@Composable
private fun SmsCodeInputFieldPreview(
    @PreviewParameter(PreviewLightDark::class) content: PreviewSetup.() -> Unit
) = preview(content) {
    SmsCodeInputField(
        length = 6,
        value = "12345",
        isFocused = true,
        keyboardType = KeyboardType.NumberPassword,
        onCodeChange = {},
        onComplete = {}
    )
}

/**
 * Empty value, so slot 0 is highlighted.
 */
@Composable
private fun SmsCodeInputEmptyFieldPreview(
    @PreviewParameter(PreviewLightDark::class) content: PreviewSetup.() -> Unit
) = preview(content) {
    SmsCodeInputField(
        length = 6,
        value = "",
        isFocused = true,
        keyboardType = KeyboardType.NumberPassword,
        onCodeChange = {},
        onComplete = {}
    )
}

/**
 * Value length equals length, so no slot is highlighted.
 */
@Composable
private fun SmsCodeInputFullFieldPreview(
    @PreviewParameter(PreviewLightDark::class) content: PreviewSetup.() -> Unit
) = preview(content) {
    SmsCodeInputField(
        length = 5,
        value = "12345",
        isFocused = true,
        keyboardType = KeyboardType.NumberPassword,
        onCodeChange = {},
        onComplete = {}
    )
}

/**
 * With isFocused false, slot 5 stays plain even though it is the next position.
 */
@Composable
private fun SmsCodeInputDisabledFieldPreview(
    @PreviewParameter(PreviewLightDark::class) content: PreviewSetup.() -> Unit
) = preview(content) {
    SmsCodeInputField(
        length = 6,
        value = "12345",
        isFocused = false,
        keyboardType = KeyboardType.NumberPassword,
        onCodeChange = {},
        onComplete = {}
    )
}
