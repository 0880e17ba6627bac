package cz.dorvezo.deeplink

import android.net.Uri

import cz.dorvezo.deeplink.entity.SupportedScheme
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * The URI schemes the app handles, grouped by their type.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface SupportedSchemesService : ApplicationServices.Service {
    fun getSupportedSchemes(): Map<SupportedScheme.Type, Set<SupportedScheme>>

    fun getSupportedSchemes(type: SupportedScheme.Type): Set<SupportedScheme>

    fun getAnySupportedScheme(type: SupportedScheme.Type): SupportedScheme?

    /**
     * The supported scheme [uri] belongs to, or null when none matches.
     */
    fun tryResolveUri(uri: Uri): SupportedScheme?
}
