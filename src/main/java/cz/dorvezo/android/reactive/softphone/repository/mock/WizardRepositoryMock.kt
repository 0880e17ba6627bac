/*
 * Stands in for the wizard repository: steps emits only an empty list, and reporting a completed
 * step does nothing.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.WizardRepository
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class WizardRepositoryMock @Inject constructor() : WizardRepository {

    /**
     * Being a getter, each read builds a new flow that emits one empty list and completes.
     */
    override val steps: Flow<List<WizardRepository.WizardStep>> get() = emptySteps()

    /**
     * Emits one list of four Pending steps, each stamped with the time this function is called.
     */
    private fun allSteps(): Flow<List<WizardRepository.WizardStep>> = flowOf(
        listOf(
            WizardRepository.WizardStep.Eula(WizardRepository.WizardStep.Status.Pending, ZonedDateTime.now()),
            WizardRepository.WizardStep.Permissions(WizardRepository.WizardStep.Status.Pending, ZonedDateTime.now()),
            WizardRepository.WizardStep.OEM(WizardRepository.WizardStep.Status.Pending, ZonedDateTime.now()),
            WizardRepository.WizardStep.GooglePlaySupport(WizardRepository.WizardStep.Status.Pending, ZonedDateTime.now())
        )
    )

    private fun emptySteps() = flowOf(listOf<WizardRepository.WizardStep>())

    /**
     * Ignores the report, so steps stays empty.
     */
    override fun reportStepComplete(stepCls: KClass<out WizardRepository.WizardStep>) = Unit
}
