/*
 * Shows a modal bottom sheet that lets the user pick one log-handling option from a horizontal row
 * of icon-and-label entries. The public sheet wraps AcroBottomSheet and gives it the row as
 * content. Tapping an entry passes that option to onSelected, and dismissing the sheet goes to
 * onDismiss. Each entry resolves its icon and title through the theme's image and translation
 * request helpers. A preview renders the sheet with a report option and a share option.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.AcroBottomSheet
import cz.dorvezo.android.reactive.softphone.screen.dialog.logs.data.LogHandleOption

/**
 * The sheet state defaults to a freshly remembered modal state, so a caller that needs to control
 * or observe the sheet must pass its own. onDismiss defaults to doing nothing.
 */
@Composable
fun LogsHandlePickerBottomSheet(
    options: List<LogHandleOption>,
    state: SheetState = rememberModalBottomSheetState(),
    onSelected: (LogHandleOption) -> Unit,
    onDismiss: () -> Unit = {}
) {
    AcroBottomSheet(
        onDismissRequest = onDismiss,
        state = state,
        content = { LogsHandlePickerContent(options, onSelected) }
    )
}

@Composable
private fun LogsHandlePickerContent(
    options: List<LogHandleOption>,
    onSelected: (LogHandleOption) -> Unit
) {
    Row(
        modifier = Modifier.padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // One column is emitted per option, in list order, and an empty list leaves the row empty.
        // Because clickable comes before padding, the horizontal padding is part of each entry's
        // tap area.
        options.forEach { shareOption ->
            Column(
                modifier = Modifier
                    .clickable { onSelected.invoke(shareOption) }
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The painter is built from the option's icon descriptor inside this column's
                // composition, so each entry remembers its own painter.
                val painter = rememberImageImageRequestExt(shareOption.icon).rememberImagePainterFromDescriptorExt()
                // With a null contentDescription the icon is treated as decorative, and the title
                // text below carries the meaning.
                Icon(
                    modifier = Modifier.size(48.dp),
                    painter = painter,
                    contentDescription = null
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = rememberStringTranslationRequestExt(shareOption.title),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

@Composable
private fun LogsPickerBottomSheetPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit
) = setup.preview {
    // The share option's configProvider throws when invoked, and onSelected ignores the choice, so
    // the preview only shows layout.
    LogsHandlePickerBottomSheet(
        options = listOf(
            LogHandleOption.ReportLog(),
            LogHandleOption.ShareLog(configProvider = { _ -> throw NotImplementedError() }),
        ),
        onSelected = {},
    )
}
