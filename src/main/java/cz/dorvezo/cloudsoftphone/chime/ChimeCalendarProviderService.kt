package cz.dorvezo.cloudsoftphone.chime

import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.cloudsoftphone.chime.calendar.ChimeCalendarProviders
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Calendar providers of the meeting screens.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface ChimeCalendarProviderService : ApplicationServices.Service {

    /**
     * @return providers bound to [lifecycleOwner], or null when meeting conferencing is disabled.
     */
    fun createChimeProviderInferface(lifecycleOwner: LifecycleOwner): ChimeCalendarProviders?
}
