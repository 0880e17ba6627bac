package cz.dorvezo.android.reactive.softphone.screen.settings.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt

/**
 * Dialogs shown by the forms screen.
 */
internal object FormsDialogs {

    /**
     * Dialog raised by a form action. Every part is optional: a null title or description leaves
     * its slot empty, option1 is the confirm button and option2 the dismiss button. The buttons
     * only run their own onClick; onDismissRequest fires for back presses and outside taps.
     */
    @Composable
    fun FormsActionDialog(
        onDismissRequest: () -> Unit,
        option1: OptionConfig?,
        option2: OptionConfig?,
        title: String?,
        description: String?,
    ) {
        AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = { option1?.let { OptionButton(it) } },
            dismissButton = option2?.let { { OptionButton(it) } },
            title = title?.let {
                {
                    Text(
                        text = it,
                        color = AcroTheme.colors.onSurface,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                }
            },
            text = description?.let {
                {
                    Text(
                        text = it,
                        color = AcroTheme.colors.onBackground,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            },
            containerColor = AcroTheme.colors.surface,
        )
    }

    @Composable
    private fun OptionButton(option: OptionConfig) {
        Text(
            text = rememberStringTranslationRequestExt(option.label),
            modifier = Modifier
                .padding(horizontal = 4.dp)
                .clickable(onClick = option.onClick),
            color = AcroTheme.colors.primaryContainer,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}
