package cz.dorvezo.softphone.contact

import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Hands out the calendar provider of the app flavour, if it has one.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface CalendarProviderService : ApplicationServices.Service {

    /**
     * @return a provider bound to [lifecycleOwner], or null when calendars are not available.
     */
    fun createProviderInterface(lifecycleOwner: LifecycleOwner): CalendarProvider?
}
