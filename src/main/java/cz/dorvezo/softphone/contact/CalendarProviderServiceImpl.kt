/*
 * Default calendar provider service whose createProviderInterface returns null for any lifecycle
 * owner. The class is open, so a subclass can supply a provider.
 */
package cz.dorvezo.softphone.contact

import androidx.lifecycle.LifecycleOwner

import cz.dorvezo.startup.ApplicationServices

/**
 * The default no-op implementation of [CalendarProviderService].
 */
open class CalendarProviderServiceImpl : ApplicationServices.ServiceImpl(), CalendarProviderService {
    override fun createProviderInterface(lifecycleOwner: LifecycleOwner): CalendarProvider? {
        return null
    }
}
