/*
 * Holds the URI schemes the app supports and answers lookups by scheme string or by type.
 * onServiceStarted parses an XML resource and hands the result to setSupportedSchemes, which
 * replaces both the flat list and a copy grouped by type. Until that happens, both are empty.
 * tryResolveUri matches a URI's scheme against the list and asks
 * SupportedScheme.tryDetectSupportedScheme to choose when several entries share one scheme value.
 */
package cz.dorvezo.deeplink

import android.net.Uri

import cz.dorvezo.ali.Log
import cz.dorvezo.deeplink.entity.SupportedScheme
import cz.dorvezo.gui.R
import cz.dorvezo.startup.ApplicationServices

import java.util.Optional

import kotlin.jvm.optionals.getOrNull

internal class SupportedSchemesServiceImpl: ApplicationServices.ServiceImpl(),
    SupportedSchemesService {
    private var supportedSchemes = listOf<SupportedScheme>()
    /**
     * This is the grouped view of supportedSchemes, with each type mapped to the set of its
     * entries. A type with no entries is absent from the map rather than mapped to an empty set.
     */
    private var mappedSupportedSchemes = supportedSchemes.groupBy { it.type }.mapValues { it.value.toSet() }

    override fun getSupportedSchemes(): Map<SupportedScheme.Type, Set<SupportedScheme>> {
        return mappedSupportedSchemes
    }

    override fun tryResolveUri(uri: Uri): SupportedScheme? {
        val scheme = uri.scheme ?: run {
            LOG.error("Can't resolve uri without scheme : %s", uri)
            return null
        }
        // The scheme must equal an entry's value exactly. Zero matches logs an error and returns
        // null, one match is returned directly, and two or more defer to tryDetectSupportedScheme.
        return supportedSchemes.filter { it.value == scheme }
            .let { schemes ->
                when {
                    schemes.isEmpty() -> {
                        LOG.error("Can't find any supported scheme for uri : %s", uri)
                        null
                    }
                    schemes.size == 1 -> schemes.first()
                    else -> {
                        LOG.warning("Found equal schemes (%s) with different use cases, trying to detect actual one for uri : %s", uri.scheme, uri)
                        SupportedScheme.tryDetectSupportedScheme(
                            schemes,
                            uri
                        ).or {
                            // When detection yields an empty Optional, the clash is logged and the
                            // method returns null.
                            LOG.error("Can't detect uri use case due to scheme clash, scheme : %s; uri : %s", uri.scheme, uri)
                            Optional.empty()
                        }.getOrNull()
                    }
                }
            }
    }

    override fun onServiceStarted() {
        try {
            SupportedScheme.parseSupportedSchemes(this, R.xml.supported_schemes).let {
                setSupportedSchemes(it)
            }
        } catch (e: IllegalArgumentException) {
            // A parse failure leaves the lists as they were, which is empty at startup. Exceptions
            // other than IllegalArgumentException are not caught here.
            LOG.fail("Failed to parse supported schemes, reason: %s", e)
        }
    }

    override fun getSupportedSchemes(type: SupportedScheme.Type): Set<SupportedScheme> {
        // This filters the flat list on every call instead of reading the map, so a type with no
        // entries gives an empty set.
        return supportedSchemes.filter { it.type == type }.toSet()
    }

    override fun getAnySupportedScheme(type: SupportedScheme.Type): SupportedScheme? {
        // When several entries share the type, the first one in list order is returned.
        return supportedSchemes.firstOrNull { it.type == type }
    }

    fun setSupportedSchemes(supportedSchemes: List<SupportedScheme>) {
        // Each value is followed by ", ", so schemes "a" and "b" log as "a, b, ".
        LOG.info("Router supports: %s", supportedSchemes.joinToString("") { it.value + ", " })

        this.supportedSchemes = supportedSchemes
        // Both fields are reassigned together so the list and the grouped map always describe the
        // same entries.
        this.mappedSupportedSchemes = supportedSchemes.groupBy { it.type }.mapValues { it.value.toSet() }
    }

    companion object {
        private val LOG = Log(SupportedSchemesServiceImpl::class.java)
    }
}
