/*
 * Loads the pending wizard steps from the repository once and holds them in UI state, with a full
 * list and a pending list. As each step is finished, completion is reported to the repository and
 * the step is dropped from the pending list. An observer on the state sends the user to Home once
 * loading is done and the pending list is empty.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.host.viewmodel

import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.reactive.softphone.repository.WizardRepository
import cz.dorvezo.android.reactive.softphone.screen.wizard.host.data.WizardItem
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.commons.bindTo
import cz.dorvezo.commons.once
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import kotlin.reflect.KClass

class WizardViewModel @Inject constructor(
    private val wizardRepository: WizardRepository,
    private val navigator: AppNavigator,
) : BaseViewModel(), UiStateOwner<WizardViewModel.UiState> {

    // Pending steps as wizard items, taken once from the repository's first result, which may
    // hold none
    private val setupSteps: Flow<List<WizardItem>> = wizardRepository.steps
        .map { steps -> steps.filter { it.status.isPending() }.map { it.toSetupItem() } }
        .once()

    /**
     * Both lists start from the same first result, while stepsLoaded turns true in that same copy.
     */
    private val mutableUiState: MutableUiState<UiState> = mutableUiState(
        UiState(),
        setupSteps.bindTo { steps -> copy(setupSteps = steps, pendingSetupSteps = steps, stepsLoaded = true) }
    )

    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()

    init {
        // Leave the wizard for the home screen once no step is pending
        uiState inScope FlowCollector { state ->
            if (state.stepsLoaded && state.pendingSetupSteps.isEmpty()) {
                navigator.navigateTo {
                    replaceEntireStack()
                    destination(ReactiveRoutes.Home)
                }
            }
        }
    }

    fun onStepSetupComplete(step: WizardItem) {
        wizardRepository.reportStepComplete(step.fromSetupItem())
        // List minus drops only the first item equal to step, so [A, B] minus A gives [B]. A step
        // not in the list leaves it unchanged. setupSteps keeps the full list.
        mutableUiState.update { copy(pendingSetupSteps = pendingSetupSteps - step) }
    }

    private fun WizardRepository.WizardStep.toSetupItem(): WizardItem = WizardItem.from(this)

    /**
     * Gives the step class that reportStepComplete takes.
     */
    private fun WizardItem.fromSetupItem(): KClass<out WizardRepository.WizardStep> = WizardItem.from(this)

    data class UiState(
        val setupSteps: List<WizardItem> = emptyList(),
        val pendingSetupSteps: List<WizardItem> = emptyList(),
        // False until the repository's steps arrive, so the empty initial state does not send
        // the wizard to Home
        val stepsLoaded: Boolean = false,
    )

}
