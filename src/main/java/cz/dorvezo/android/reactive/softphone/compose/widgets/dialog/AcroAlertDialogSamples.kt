package cz.dorvezo.android.reactive.softphone.compose.widgets.dialog

import androidx.compose.runtime.Composable

@ContentPreview
@Composable
private fun AcroAlertDialogSample1() {
    // Minimal case: a title and a single button, with no subtitle.
    AcroAlertDialog(
        title = "Something went wrong",
        button1Data = AcroInfoButtonData("Ok") {},
        onDismiss = {},
    )
}

@ContentPreview
@Composable
private fun AcroAlertDialogSample2() {
    // Adds a subtitle and a second button to the minimal case.
    AcroAlertDialog(
        title = "Something went wrong",
        subtitle = "Please check username and password.",
        button1Data = AcroInfoButtonData("Ok") {},
        button2Data = AcroInfoButtonData("Share Logs") {},
        onDismiss = {},
    )
}
