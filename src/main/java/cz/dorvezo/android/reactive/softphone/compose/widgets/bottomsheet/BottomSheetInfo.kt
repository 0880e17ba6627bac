/*
 * Shows an informational bottom sheet with a title, a description and a footer supplied by the
 * caller, stacked in one padded column. BottomSheetInfo passes the modifier, sheet state and
 * dismiss callback to AcroBottomSheet, and passes the text and footer to the private content
 * composable. The file-level opt-in covers the experimental Material 3 SheetState API used in the
 * public signature.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme

@Composable
fun BottomSheetInfo(
    title: String,
    description: String,
    modifier: Modifier = Modifier,
    state: SheetState = rememberModalBottomSheetState(),
    onDismiss: () -> Unit,
    footer: @Composable () -> Unit
) {
    // The modifier goes to AcroBottomSheet, not to the inner column, which starts from a fresh
    // Modifier.
    AcroBottomSheet(modifier, state, onDismiss) {
        BottomSheetInfoContent(title, description, footer)
    }
}

@Composable
private fun BottomSheetInfoContent(
    title: String,
    description: String,
    footer: @Composable () -> Unit
) {
    // Only horizontal padding is set here, so all vertical spacing comes from the spacers below
    // and from whatever the footer adds.
    Column(
        modifier = Modifier.padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = title,
            color = AcroTheme.colors.onSurface,
            style = MaterialTheme.typography.titleSmall
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = description,
            color = AcroTheme.colors.onSurface,
            style = MaterialTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.height(24.dp))

        // Nothing follows the footer, so any bottom gap must come from the footer itself, as the
        // preview does with its trailing 12 dp spacer.
        footer()
    }
}

@Composable
fun BottomSheetInfoPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit
) {
    setup.preview {
        BottomSheetInfo(
            title = "Title",
            description = "Description",
            onDismiss = {}
        ) {
            // The footer shows the intended pattern: a full-width Button, an 8 dp gap, then a
            // full-width TextButton.
            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = {}
            ) {
                Text(text = "Action")
            }

            Spacer(modifier = Modifier.height(8.dp))

            TextButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = {}
            ) {
                Text(text = "Cancel")
            }

            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}
