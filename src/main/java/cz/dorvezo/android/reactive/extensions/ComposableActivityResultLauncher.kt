/*
 * Contract for a Composable launcher whose launch takes an input, passes the output to onResult,
 * and reports progress as State.
 */
package cz.dorvezo.android.reactive.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

interface ComposableActivityResultLauncher<I, O> {
    enum class LaunchState {
        Idle,
        Launched,
        Completed,
    }

    @Composable
    fun launch(input: I, onResult: (O) -> Unit): State<LaunchState>
}
