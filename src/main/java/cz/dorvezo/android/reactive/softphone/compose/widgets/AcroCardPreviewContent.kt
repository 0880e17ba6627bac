/*
 * Shows an AcroCard with empty content, so only the card itself appears in the preview.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Card content used by the preview; intentionally empty.
internal val emptyAcroCardContent: @Composable ColumnScope.() -> Unit = {
}

/**
 * Padding comes before size, so the 300dp square card sits 50dp inside its surroundings on every
 * side.
 */
internal val acroCardPreviewContent: @Composable () -> Unit = {
    AcroCard(
        content = emptyAcroCardContent,
        modifier = Modifier
            .padding(50.dp)
            .size(300.dp)
    )
}
