/*
 * Hosts the setup wizard: the route collects WizardViewModel's UI state with lifecycle awareness
 * and hands it to WizardScreen, which shows the first pending setup step. Pages change only when
 * the view model changes pendingSetupSteps, and AnimatedContent then slides from the old step to
 * the new one. When no steps remain, nothing is composed.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.host.composable

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.reactive.softphone.compose.animations.slideInOutComposeAnimations
import cz.dorvezo.android.reactive.softphone.screen.wizard.eula.composable.WizardEulaScreen
import cz.dorvezo.android.reactive.softphone.screen.wizard.google_play_support.composable.WizardGooglePlaySupportScreen
import cz.dorvezo.android.reactive.softphone.screen.wizard.host.data.WizardItem
import cz.dorvezo.android.reactive.softphone.screen.wizard.host.viewmodel.WizardViewModel
import cz.dorvezo.android.reactive.softphone.screen.wizard.oem_settings.composable.WizardOemSettingsScreen
import cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.composable.WizardPermissionsScreen

/**
 * Label that identifies this AnimatedContent transition in Compose tooling.
 */
const val WIZARD_SCREEN_ANIMATED_CONTENT_LABEL = "WizardScreenAnimation"

/**
 * Wizard navigation screen which handles alternation between sub pages.
 *
 * In contrast with other screen routes in the app,
 * this one does not explicitly navigate anywhere,
 * instead it depends on the [WizardViewModel] to manage states.
 */
@Composable
fun WizardScreenRoute(model: WizardViewModel = hiltViewModel()) {
    val state by model.uiState.collectAsStateWithLifecycle()
    WizardScreen(state = state)
}

@Composable
private fun WizardScreen(state: WizardViewModel.UiState) {
    // Only the head of the list is shown, and an empty list yields null, which the when below
    // renders as nothing.
    val currentScreen = state.pendingSetupSteps.firstOrNull()
    AnimatedContent(
        targetState = currentScreen,
        transitionSpec = {
            slideInOutComposeAnimations()
        },
        label = WIZARD_SCREEN_ANIMATED_CONTENT_LABEL
    ) {
        // Branches on the state value passed by AnimatedContent rather than on currentScreen, so
        // the outgoing page keeps showing its own screen while the slide animation runs.
        when (it) {
            is WizardItem.GooglePlaySupport -> WizardGooglePlaySupportScreen()
            is WizardItem.OEMSettings -> WizardOemSettingsScreen()
            is WizardItem.Eula -> WizardEulaScreen()
            is WizardItem.Permissions -> WizardPermissionsScreen()
            // Finish flow / don't compose anything
            null -> {}
        }
    }
}
