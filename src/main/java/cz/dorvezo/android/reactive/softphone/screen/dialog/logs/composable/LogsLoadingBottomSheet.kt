/*
 * Shows a modal bottom sheet with a spinner, a title and a message while logs are being prepared.
 * LogsLoadingBottomSheet passes its sheet state and dismiss callback to AcroBottomSheet and fills
 * it with LogsLoadingContent. The preview runs each setup from PreviewLightDark, then supplies
 * fixed translations for both text keys. The file-level opt-in covers the experimental Material3
 * sheet APIs used here.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.IndeterminateCircularProgressBar
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.AcroBottomSheet

/**
 * Without arguments, the sheet state is remembered here and dismiss requests go to a no-op lambda,
 * so a caller that must react to dismissal has to pass onDismiss.
 */
@Composable
internal fun LogsLoadingBottomSheet(
    state: SheetState = rememberModalBottomSheetState(),
    onDismiss: () -> Unit = {}
) {
    AcroBottomSheet(
        state = state,
        onDismissRequest = onDismiss
    ) {
        LogsLoadingContent()
    }
}

/**
 * This is public while the sheet wrapper is internal, so the content can also be shown outside the
 * sheet. It uses a 24dp inset, a 36dp spinner, a 16dp gap and the text column.
 */
@Composable
fun LogsLoadingContent() {

    Row(
        modifier = Modifier
            .padding(24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Spinner
        IndeterminateCircularProgressBar(
            modifier = Modifier.size(36.dp)
        )
        Spacer(modifier = Modifier.width(16.dp))

        // Text Column (Title + Message)
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title comes from the sip_log_loading_title key, shown in the titleSmall style.
            Text(
                text = rememberString(TextKey.sip_log_loading_title),
                style = MaterialTheme.typography.titleSmall,
            )

            Spacer(modifier = Modifier.height(4.dp))

            Text(
                text = rememberString(TextKey.sip_log_loading),
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

    }
}

/**
 * The per-variant setup runs before the translations, so both TextKeys resolve to the English
 * strings below.
 */
@Composable
private fun LogsLoadingBottomSheetPreview(
    @PreviewParameter(PreviewLightDark::class) setupPreview: PreviewSetup.() -> Unit
) = preview(
    setup = {
        setupPreview()
        translationsFromTranslationKeys(
            TextKey.sip_log_loading_title to "Loading Logs",
            TextKey.sip_log_loading to "Please wait while the logs are being prepared."
        )
    }
) {
    // Uses the defaults: a remembered sheet state and the no-op dismiss.
    LogsLoadingBottomSheet()
}
