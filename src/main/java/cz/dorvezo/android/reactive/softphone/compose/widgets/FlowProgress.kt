package cz.dorvezo.android.reactive.softphone.compose.widgets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

/**
 * Preview helper: a progress value that runs from 0 to 1 in [stepCount] equal steps over
 * [durationMillis], then starts again from 0.
 */
@Composable
fun startFlowProgress(durationMillis: Int = 2000, stepCount: Int = 10): State<Float> {
    val progressFlow = remember(durationMillis, stepCount) {
        val steps = stepCount.coerceAtLeast(1)
        val stepDelay = durationMillis.toLong() / steps
        flow {
            while (true) {
                for (step in 0..steps) {
                    emit(step.toFloat() / steps)
                    delay(stepDelay)
                }
            }
        }
    }
    return progressFlow.collectAsState(initial = 0f)
}
