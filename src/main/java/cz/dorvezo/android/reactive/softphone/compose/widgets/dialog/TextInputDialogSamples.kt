/*
 * One private composable sample renders TextInputDialog with fixed labels, hint and initial input,
 * while both button callbacks are empty lambdas that do nothing.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.dialog

import androidx.compose.runtime.Composable

@ContentPreview
@Composable
private fun TextInputDialogSample() {
    TextInputDialog(
        title = "Title",
        description = "Description",
        positiveText = "Positive",
        negativeText = "Negative",
        hint = "Hint",
        initialInputValue = "Initial",
        onPositiveClicked = {},
        onNegativeClicked = {},
    )
}
