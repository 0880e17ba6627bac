package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.forms.theme.FormsTheme

/**
 * Emits the options dialog's title row, option list and button row (layout ids "title",
 * "options", "buttons") into the enclosing layout; see [OptionsDialogContent].
 */
@Composable
internal fun OptionsDialogBody(
    options: List<ComposableOption>,
    onItemClick: (ComposableOption) -> Unit,
    title: FormsTheme.FormsText?,
    onDismissRequest: () -> Unit,
) {
    OptionsDialogContent(
        options = options,
        onItemClick = onItemClick,
        title = title,
        onDismissRequest = onDismissRequest,
    )()
}
