/*
 * Shows a Material 3 alert dialog in the app's theme colours. The title and confirm action are
 * required; the description and dismiss action appear only when given. Each action is a plain Text
 * made clickable from an AcroInfoButtonData, so a tap runs only that button's onClick and never
 * onDismiss. The caller hides the dialog by no longer composing it. Two private previews cover the
 * full layout and the title-only layout.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

/**
 * Both buttons share the same padding, colour and text style, so they differ only in their label
 * and action.
 */
@Composable
fun AcroAlertDialog(
    title: String,
    confirmButton: AcroInfoButtonData,
    description: String? = null,
    dismissButton: AcroInfoButtonData? = null,
    onDismiss: () -> Unit,
) {

    // onDismissRequest is raised when the user taps outside the dialog or presses back, and is
    // forwarded unchanged to onDismiss.
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            Text(
                text = confirmButton.text,
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .clickable(onClick = confirmButton.onClick),
                color = AcroTheme.colors.primaryContainer,
                style = MaterialTheme.typography.titleSmall
            )
        },
        dismissButton = dismissButton?.let {
            {
                // A null dismissButton makes this whole slot null, so AlertDialog lays out no
                // dismiss action instead of an empty one.
                Text(
                    text = it.text,
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .clickable(onClick = it.onClick),
                    color = AcroTheme.colors.primaryContainer,
                    style = MaterialTheme.typography.titleSmall
                )
            }
        },
        title = {
            Text(
                text = title,
                color = AcroTheme.colors.onSurface,
                style = MaterialTheme.typography.headlineSmall,
            )
        },
        text = description?.let {
            {
                // A null description leaves the text slot null, so only the title and buttons are
                // shown.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = it,
                        color = AcroTheme.colors.onBackground,
                        style = MaterialTheme.typography.bodyMedium,
                    )

                    // Fixed 16 dp gap below the description text, inside the text slot.
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.surface,
    )
}

@Composable
private fun AcroInfoDialogPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
    // Each value supplied by PreviewLightDark renders this dialog once, with all actions as
    // no-ops.
    preview(setup) {
        AcroAlertDialog(
            title = "Title goes here",
            confirmButton = AcroInfoButtonData(
                text = "OK",
                onClick = {},
            ),
            description = "Description goes here",
            dismissButton = AcroInfoButtonData(
                text = "Cancel",
                onClick = {},
            ),
            onDismiss = {},
        )
    }
}

@Composable
private fun AcroInfoDialogTitleOnlyPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) {
    // Omits the description and dismissButton to show the layout when both stay null.
    preview(setup) {
        AcroAlertDialog(
            title = "Title goes here",
            confirmButton = AcroInfoButtonData(
                text = "OK",
                onClick = {},
            ),
            onDismiss = {},
        )
    }
}
