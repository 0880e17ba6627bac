/*
 * Connects the capability-check view model to a stateless list screen. The route collects the view
 * model's UI state and passes it down with the view model's run callbacks and the navigator's back
 * action. It then draws a confirmation dialog over the screen for the first queued confirm result.
 * The screen only reads state and reports taps, so all running and result bookkeeping stays in the
 * view model.
 */
package cz.dorvezo.android.reactive.softphone.screen.checks.composable

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.data.screen.ui.LocalAppNavigator
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.TextTitleTopAppBar
import cz.dorvezo.android.reactive.softphone.compose.widgets.button.AcroFloatingActionButton
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.screen.checks.viewmodel.CapabilityCheckViewModel
import cz.dorvezo.android.reactive.softphone.screen.dev.menu.composable.DebugSettingsMenuRow

/**
 * Lists every device capability check with its status. Tapping a row runs that check; the button
 * runs all checks, or stops the running ones. Checks whose result the app cannot verify by itself
 * ask the user one at a time, oldest first.
 */
@Composable
fun DeviceCapabilityChecksScreenRoute(
    model: CapabilityCheckViewModel = hiltViewModel(),
) {
    val navigator = LocalAppNavigator.current
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest state.
    val state by model.uiState.collectAsStateWithLifecycle()

    DeviceCapabilityChecksScreen(
        state = state,
        onNavigateBack = navigator::popBackStack,
        onRunAll = model::runAllChecks,
        onRunSingle = model::runSingleCheck,
    )

    // Answers are consumed in the order they were queued, so only the oldest one is shown.
    state.confirmResult.firstOrNull()?.let { confirmResult ->
        DeviceCheckConfirmationDialog(
            title = confirmResult.checkName.rememberStringTranslationRequestExt(),
            confirmResult = confirmResult,
        )
    }
}

/**
 * Holds no state of its own: everything shown comes from state, and every tap goes out through the
 * three callbacks.
 */
@Composable
private fun DeviceCapabilityChecksScreen(
    state: CapabilityCheckViewModel.UiState,
    onNavigateBack: () -> Unit,
    onRunAll: () -> Unit,
    onRunSingle: (String) -> Unit,
) {
    Acrofold(
        topBar = {
            TextTitleTopAppBar(
                title = rememberString(TextKey.diagnostics),
                onNavigateBack = onNavigateBack,
            )
        },
        floatingActionButton = {
            AcroFloatingActionButton(onClick = onRunAll) {
                // The button always calls onRunAll; only its icon follows isRunning, a close icon
                // while checks run and a play icon otherwise.
                Icon(
                    imageVector = if (state.isRunning) Icons.Filled.Close else Icons.Filled.PlayArrow,
                    contentDescription = rememberString(TextKey.diagnostics),
                )
            }
        },
    ) {
        LazyColumn(
            modifier = Modifier.consumeWindowInsetsPadding(),
        ) {
            // Keying by check id keeps each row's composition tied to its check when the list
            // changes order. Ids must be unique, as LazyColumn rejects duplicate keys.
            items(state.checks, key = { it.id }) { item ->
                DebugSettingsMenuRow(
                    title = item.name.rememberStringTranslationRequestExt(),
                    onClick = { onRunSingle(item.id) },
                ) {
                    // The status icon fills the row's trailing slot.
                    CapabilityCheckIcon(status = item.status)
                }
            }
        }
    }
}
