package cz.dorvezo.softphone.app

import android.content.Context
import cz.dorvezo.app.Tab
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Allows the registrations of custom [cz.dorvezo.softphone.app.HomeFragment]
 * that shall be placed in place of the built-in [cz.dorvezo.app.Tab].
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface TabRegistrarService : ApplicationServices.Service {

    /**
     * Resolves the fragment appropriate for the given tab type.
     *
     * A web tab fragment is returned when the tab serves the role of the web tab,
     * otherwise the native fragment for the tab is returned.
     */
    fun resolveTabFragment(tab: Tab): HomeFragment

    /**
     * Tells if the given tab type should serve the role of the web tab,
     * i.e. a web tab URL is configured for it.
     */
    fun isWebTab(tab: Tab): Boolean

    /**
     * Tells if the given tab type should be available to the user or not.
     * For example in case [Tab.HISTORY] tab shall be available to the user,
     * the result will be `true`.
     */
    fun shouldShowTab(context: Context, tab: Tab): Boolean
}
