package cz.dorvezo.deeplink

import android.content.Intent

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Service responsible for processing deeplinks and converting them to [NavigationIntent].
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface DeeplinkService : ApplicationServices.Service {

    /**
     * Processes the Intent and converts it into a [NavigationIntent].
     */
    fun getNavigationIntent(intent: Intent): NavigationIntent?
}
