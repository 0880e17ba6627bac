/*
 * Private composable samples render AcroAlertDialog with fixed text and empty callbacks, so the
 * dialog shows but clicks and dismissal do nothing.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.dialog

import androidx.compose.runtime.Composable

@ContentPreview
@Composable
private fun AcroAlertDialogOneButtonSample() {
    AcroAlertDialog(
        title = "Something went wrong",
        confirmButton = AcroInfoButtonData("Ok") {},
        onDismiss = {},
    )
}

@ContentPreview
@Composable
private fun AcroAlertDialogTwoButtonSample() {
    // Adds a description and a dismissButton, which the one-button sample leaves out.
    AcroAlertDialog(
        title = "Something went wrong",
        description = "Please check username and password.",
        confirmButton = AcroInfoButtonData("Ok") {},
        dismissButton = AcroInfoButtonData("Share Logs") {},
        onDismiss = {},
    )
}
