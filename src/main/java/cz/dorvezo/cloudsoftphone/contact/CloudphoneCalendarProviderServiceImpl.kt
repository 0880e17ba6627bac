/*
 * Hands out Chime calendar provider interfaces for a lifecycle owner only while Chime conferencing
 * is enabled for this context, and null otherwise. The generic entry point forwards to the
 * Chime-specific one, so both share this one check.
 */
package cz.dorvezo.cloudsoftphone.contact

import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.cloudsoftphone.chime.ChimeCalendarProviderService
import cz.dorvezo.cloudsoftphone.chime.calendar.ChimeCalendarProviders
import cz.dorvezo.cloudsoftphone.conferencing.ConferencingUtil
import cz.dorvezo.softphone.contact.CalendarProviderServiceImpl

class CloudphoneCalendarProviderServiceImpl :
    CalendarProviderServiceImpl(),
    ChimeCalendarProviderService {

    override fun createProviderInterface(lifecycleOwner: LifecycleOwner): ChimeCalendarProviders? =
        createChimeProviderInferface(lifecycleOwner)

    override fun createChimeProviderInferface(lifecycleOwner: LifecycleOwner): ChimeCalendarProviders? =
        takeIf { ConferencingUtil.isChimeConferencingEnabled(this) }
            ?.run { ChimeCalendarProviders.createProviderInterface(lifecycleOwner) }

}
