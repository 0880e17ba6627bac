package cz.dorvezo.android.reactive.softphone.screen.login.helpers

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Manages the storage of trusted domains.
 */
class TrustedDomainsManager {
    private val _trustedDomains = MutableStateFlow<Set<String>>(setOf())
    val trustedDomains: StateFlow<Set<String>> = _trustedDomains.asStateFlow()

    /**
     * Empty domains are ignored and the set drops duplicates. update retries on concurrent
     * changes, so no addition is lost.
     */
    fun addTrustedDomain(domain: String) {
        if (domain.isEmpty()) {
            return
        }
        _trustedDomains.update {
            // This is guaranteed to be non-empty, because empty case is already handled
            it + domain
        }
    }
}
