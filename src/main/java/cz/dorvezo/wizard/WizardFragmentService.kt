package cz.dorvezo.wizard

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import cz.dorvezo.wizard.fragment.WizardFragment

import kotlinx.coroutines.flow.Flow

/**
 * Service that manages the build-in and custom fragmentCollection with the slot for wizard as well as the
 * EULA agreed/disagreed and Wizard done observable version
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface WizardFragmentService : ApplicationServices.Service {

    /**
     * Each state is exposed both as a Flow and through a synchronous getter for callers that
     * cannot collect.
     */
    val eulaAgreedFlow: Flow<Boolean>
    fun isEulaAgreed(): Boolean

    /**
     * Every read calls asLiveData again and returns a new LiveData, so callers should hold on to
     * the result rather than re-reading the property.
     */
    val eulaAgreedLiveData: LiveData<Boolean>
        get() = eulaAgreedFlow.asLiveData()

    val wizardDoneFlow: Flow<Boolean>
    fun isWizardDone(): Boolean
    fun persistWizardDone()

    val isWizardDoneLiveData: LiveData<Boolean>
        get() = wizardDoneFlow.asLiveData()

    /**
     * This builds a combination of custom fragment and pre-registered fragment collection
     * suitable for a wizard
     */
    fun buildFragmentCollection(): Collection<WizardFragment>

    companion object {
        const val WIZARD_DONE_VERSION: String = "20261007"
    }
}
