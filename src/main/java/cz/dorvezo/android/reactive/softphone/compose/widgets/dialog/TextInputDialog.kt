package cz.dorvezo.android.reactive.softphone.compose.widgets.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.widgets.input.AcroTextInput

/**
 * Dialog asking for one line of text.
 *
 * Confirming hands the typed text to [onConfirm]; the dismiss button and a dismiss request (back,
 * outside tap) call [onDismiss]. Neither closes the dialog by itself: the caller stops showing it.
 *
 * @param placeholder Hint shown in the text field.
 * @param contentDescription Accessibility description of the text field.
 */
@Composable
fun TextInputDialog(
    title: String,
    placeholder: String,
    contentDescription: String,
    confirmButtonText: String,
    onDismissText: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
    description: String? = null,
    initialValue: String = "",
) {
    var text by rememberSaveable { mutableStateOf(initialValue) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            DialogTextButton(text = confirmButtonText, onClick = { onConfirm(text) })
        },
        dismissButton = {
            DialogTextButton(text = onDismissText, onClick = onDismiss)
        },
        title = {
            Text(
                text = title,
                color = AcroTheme.colors.onSurface,
                style = MaterialTheme.typography.headlineSmall,
            )
        },
        text = {
            Column {
                description?.let {
                    Text(
                        text = it,
                        color = AcroTheme.colors.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(bottom = 8.dp),
                    )
                }
                AcroTextInput(
                    value = text,
                    hint = placeholder,
                    singleLine = false,
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics { this.contentDescription = contentDescription },
                    onValueChange = { text = it },
                )
            }
        },
        containerColor = AcroTheme.colors.surface,
    )
}

/**
 * The same dialog named by its buttons: [positiveText] confirms with the typed text through
 * [onPositiveClicked], [negativeText] calls [onNegativeClicked]. The field starts with
 * [initialInputValue] and shows [hint]; [description] is shown above it.
 */
@Composable
fun TextInputDialog(
    title: String,
    description: String,
    positiveText: String,
    negativeText: String,
    hint: String,
    initialInputValue: String,
    onPositiveClicked: (String) -> Unit,
    onNegativeClicked: () -> Unit,
) = TextInputDialog(
    title = title,
    placeholder = hint,
    contentDescription = hint,
    confirmButtonText = positiveText,
    onDismissText = negativeText,
    onDismiss = onNegativeClicked,
    onConfirm = onPositiveClicked,
    description = description,
    initialValue = initialInputValue,
)

@Composable
private fun DialogTextButton(text: String, onClick: () -> Unit) {
    // Same look as the buttons of AcroAlertDialog.
    Text(
        text = text,
        modifier = Modifier
            .padding(horizontal = 4.dp)
            .clickable(onClick = onClick),
        color = AcroTheme.colors.primaryContainer,
        style = MaterialTheme.typography.titleSmall,
    )
}
