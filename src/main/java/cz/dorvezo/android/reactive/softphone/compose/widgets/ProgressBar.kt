/*
 * Wraps the Material3 linear and circular progress indicators in indeterminate and determinate
 * forms, and provides two previews that show them. Each wrapper passes its modifier straight
 * through, and the determinate ones take a progress fraction from 0f to 1f. Each preview builds
 * its content inside scope.preview, once for each setup that PreviewLightDark supplies.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview

/**
 * [LinearProgressIndicator] that animates indeterminate (typically loading state)
 */
@Composable
fun IndeterminateLinearProgressBar(modifier: Modifier = Modifier) {
    // No progress is passed, so the indicator runs its own looping animation instead of showing a
    // fixed fill.
    LinearProgressIndicator(modifier = modifier)
}

/**
 * [LinearProgressIndicator] that displays progress in mode [progress]: 0f..1f
 */
@Composable
fun DeterminateLinearProgressBar(progress: Float, modifier: Modifier = Modifier) {
     // Progress is passed as a lambda, so the value is read when the indicator draws. The
     // transparent track leaves only the filled part visible, so 0.25f shows a quarter-width bar
     // with nothing behind the rest.
     LinearProgressIndicator(
        progress = { progress },
        modifier = modifier,
        trackColor = Color.Transparent
    )
}

/**
 * [CircularProgressIndicator] that animates indeterminate (typically loading state)
 */
@Composable
fun IndeterminateCircularProgressBar(modifier: Modifier = Modifier) {
    CircularProgressIndicator(modifier = modifier)
}

/**
 * [CircularProgressIndicator] that sweeps the progress in mode [progress]: 0f..1f
 */
@Composable
fun DeterminateCircularProgressBar(progress: Float, modifier: Modifier = Modifier) {
    // Unlike the linear variant, this keeps the default track colour, so the unfilled part of the
    // ring stays visible.
    CircularProgressIndicator(
        progress = { progress },
        modifier = modifier
    )
}

@Composable
fun PreviewIndeterminateProgressBar(
    @PreviewParameter(provider = PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) = scope.preview {
    Row {
        // The fixed 200dp width with 16dp padding gives the linear bar a bounded width next to the
        // circular indicator.
        Column(
            Modifier
            .width(200.dp)
            .padding(16.dp)
        ) {
            IndeterminateLinearProgressBar()
        }
        IndeterminateCircularProgressBar()
    }
}

@Composable
fun PreviewDeterminateProgressBar(
    @PreviewParameter(provider = PreviewLightDark::class) scope: PreviewSetup.() -> Unit
) = scope.preview {
    // Each value is read through a delegate with `by`, so every change it reports recomposes the
    // bars that use it; the four calls differ only in duration and step count.
    val progress by startFlowProgress()
    val progress2 by startFlowProgress(durationMillis = 10_000)
    val progress3 by startFlowProgress(durationMillis = 2000)
    val progress100 by startFlowProgress(
        durationMillis = 10_000,
        stepCount = 99
    )
    Column {
        Column(
            Modifier
                .width(200.dp)
                .padding(16.dp)
        ) {
            Text("2 seconds")
            Spacer(Modifier.height(16.dp))
            DeterminateLinearProgressBar(progress)
            Spacer(Modifier.height(4.dp))
            DeterminateLinearProgressBar(progress2)
            Spacer(Modifier.height(4.dp))
            DeterminateLinearProgressBar(progress3)
            Spacer(Modifier.height(4.dp))
            DeterminateLinearProgressBar(progress100)
        }
        Row {
           // Fixed fractions show the sweep at set stages, from 0.1f, a tenth of the ring, up to
           // 1f, a full circle.
           DeterminateCircularProgressBar(progress = 0.1f)
            DeterminateCircularProgressBar(progress = 0.3f)
            DeterminateCircularProgressBar(progress = 0.5f)
            DeterminateCircularProgressBar(progress = 0.7f)
            DeterminateCircularProgressBar(progress = 1f)
        }
    }
}
