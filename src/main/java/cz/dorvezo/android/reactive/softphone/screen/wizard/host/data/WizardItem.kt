/*
 * Converts between the repository's wizard steps and the four UI-side wizard items in both
 * directions, so the wizard host can show plain objects while the repository keeps its own step
 * types.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.host.data

import cz.dorvezo.android.reactive.softphone.repository.WizardRepository.WizardStep
import kotlin.reflect.KClass

sealed interface WizardItem {
    data object Eula : WizardItem
    data object Permissions : WizardItem
    data object GooglePlaySupport : WizardItem
    data object OEMSettings : WizardItem

    companion object {
        fun from(step: WizardStep): WizardItem {
            return when (step) {
                is WizardStep.Eula -> Eula
                is WizardStep.Permissions -> Permissions
                is WizardStep.OEM -> OEMSettings
                is WizardStep.GooglePlaySupport -> GooglePlaySupport
            }
        }

        /**
         * Maps back to the step's class rather than to an instance, with OEMSettings paired to
         * WizardStep.OEM; since the when has no else branch, any new WizardItem must get a mapping
         * here before the code compiles.
         */
        fun from(step: WizardItem): KClass<out WizardStep> {
            return when (step) {
                is Eula -> WizardStep.Eula::class
                is GooglePlaySupport -> WizardStep.GooglePlaySupport::class
                is OEMSettings -> WizardStep.OEM::class
                is Permissions -> WizardStep.Permissions::class
            }
        }
    }
}
