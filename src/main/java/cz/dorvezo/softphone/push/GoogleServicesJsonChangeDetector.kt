package cz.dorvezo.softphone.push

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Tells whether the push configuration the app was built with changed since it was last
 * persisted, e.g. after an update.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
interface GoogleServicesJsonChangeDetector : ApplicationServices.Service {

    fun hasGoogleServicesJsonChanged(): Boolean

    fun persistCurrentGoogleServicesJson()
}
