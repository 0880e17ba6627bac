/*
 * Builds shared Compose form widgets: a select field drawn as a full-width card, a dialog that
 * lists options, and a modifier that adds ripple click handling only when an action exists.
 * BaseSelect passes its value, selection flag, callbacks, title and icon to BaseSelectContent.
 * OptionsDialog passes its options and callbacks to OptionsDialogBody, so item clicks and
 * dismissal reach the caller. Two previews render the widgets with preview translation and asset
 * requests.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroCard
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme
import cz.dorvezo.libsoftphone.data.AssetRequest

@Composable
fun BaseSelect(
    valueText: String,
    modifier: Modifier = Modifier,
    selected: Boolean = true,
    onClick: (() -> Unit)? = null,
    onClear: (() -> Unit)? = null,
    title: FormsTheme.FormsText? = null,
    description: FormsTheme.FormsText? = null,
    icon: AssetRequest? = null,
) {
    Column {
        // The caller's modifier is applied to the card, not to the Column, so the description
        // below is not affected by it; the description is also not passed to BaseSelectContent.
        AcroCard(
            modifier = modifier.fillMaxWidth(),
            content = {
                BaseSelectContent(valueText, selected, onClick, onClear, title, icon)
            }
        )
        // When description is null nothing is drawn under the card; otherwise the text is inset
        // 20dp at the start and 5dp on the other sides.
        description?.let {
            FormsTheme.Description(
                it,
                modifier = Modifier.padding(
                    start = 20.dp,
                    top = 5.dp,
                    end = 5.dp,
                    bottom = 5.dp,
                )
            )
        }
    }
}

@Composable
fun OptionsDialog(
    title: FormsTheme.FormsText? = null,
    options: List<ComposableOption> = emptyList(),
    onDismissRequest: () -> Unit,
    onItemClick: (ComposableOption) -> Unit,
) {
    // The same onDismissRequest goes to Dialog and to the body, so dismissal can come from the
    // dialog window or from inside the body.
    Dialog(
        onDismissRequest = onDismissRequest
    ) {
        // The card takes the alert dialog shape and tonal elevation, with the AcroTheme background
        // as its container color.
        Card(
            Modifier
                .fillMaxWidth()
                .padding(16.dp), // Responsive width
            shape = AlertDialogDefaults.shape,
            colors = CardDefaults.cardColors(
                containerColor = AcroTheme.colors.background,
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = AlertDialogDefaults.TonalElevation
            )
        ) {
            OptionsDialogBody(
                options = options,
                onItemClick = onItemClick,
                title = title,
                onDismissRequest = onDismissRequest
            )
        }
    }
}

@Preview(heightDp = 900)
@Composable
fun OptionsDialogPreview() {
    // No options are passed, so the preview shows the dialog with the default empty list.
    OptionsDialog(
        title = FormsTheme.FormsText(previewTranslationRequest("Select option")),
        onDismissRequest = {},
        onItemClick = {})
}

/**
 * composed is needed because remember is called inside the modifier; a null action returns the
 * receiver unchanged, with no click handling or ripple.
 */
fun Modifier.actionable(action: (() -> Unit)?): Modifier = composed {
    action?.let { action ->
        val interactionSource = remember { MutableInteractionSource() }
        this.clickable(
            interactionSource = interactionSource,
            indication = ripple(),
            onClick = { action.invoke() }
        )
    } ?: this
}


@Preview
@Composable
private fun BaseSelectPreview() {
    // Leaves onClick and onClear null and selected at its default true.
    BaseSelect(
        valueText = "selected value",
        title = FormsTheme.FormsText(previewTranslationRequest("Select title")),
        description = FormsTheme.FormsText(previewTranslationRequest("This is a description of the select widget.")),
        icon = previewAssetRequest()
    )
}
