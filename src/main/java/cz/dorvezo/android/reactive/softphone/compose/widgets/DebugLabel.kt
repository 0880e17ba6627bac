/*
 * Shows small pill-shaped, uppercase labels that mark debug and editable builds, centred in a row
 * below the status bar. DebugLabelRow picks which labels appear from two flags. It passes the
 * click callback only to the debug label. DebugLabel builds the pill style and attaches a click
 * handler only when one is given.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter

@Composable
fun DebugLabelRow(
    modifier: Modifier = Modifier,
    showDebugBuild: Boolean,
    showEditableBuild: Boolean,
    onDebugLabelClick: (() -> Unit),
) {
    // fillMaxWidth with Center arrangement centres the labels horizontally, and statusBarsPadding
    // keeps them below the system status bar.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // When both flags are false the row has no children but still takes the full width and the
        // status bar padding.
        if (showDebugBuild) {
            DebugLabel(
                label = rememberString(TextKey.debug_build),
                onClick = onDebugLabelClick,
            )
        }
        if (showEditableBuild) {
            // No onClick is passed here, so this label never reacts to taps.
            DebugLabel(
                label = rememberString(TextKey.editable_build),
            )
        }
    }
}

@Composable
fun DebugLabel(
    label: String,
    onClick: (() -> Unit)? = null
) {
    // Shadows the parameter so only the uppercase form is shown, e.g. "Debug build" becomes "DEBUG
    // BUILD".
    val label = label.uppercase()
    val textColor = MaterialTheme.colorScheme.onPrimary
    val style = MaterialTheme.typography.labelMedium
    // Modifier order matters: the outer padding spaces pills apart, the background fills
    // everything inside it, and the inner padding separates text from the pill edge. When onClick
    // is null, run returns the chain unchanged, so no click semantics are added.
    val modifier = Modifier
        .padding(horizontal = 4.dp)
        .background(MaterialTheme.colorScheme.primary, CircleShape)
        .run { onClick?.let { clickable(onClick = it) } ?: this } // use version with click listener
        .padding(4.dp)

    Text(
        text = label,
        color = textColor,
        style = style,
        modifier = modifier,
    )
}

@Preview
@Composable
private fun DebugLabelPreview(
    @PreviewParameter(PreviewLightDark::class) content: PreviewSetup.() -> Unit
) {
    preview(content) {
        Column {
            DebugLabel("Debug build")
            DebugLabel("Editable build")
        }
    }
}
