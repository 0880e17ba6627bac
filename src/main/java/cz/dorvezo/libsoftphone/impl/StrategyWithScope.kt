/*
 * Pairs a TelecomStrategy with its kind and its coroutine scope; closing the pair cancels that
 * scope and the coroutines launched in it.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind
import cz.dorvezo.libsoftphone.telecom.TelecomStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

data class StrategyWithScope(
    val strategy: TelecomStrategy,
    val scope: CoroutineScope,
    val kind: TelecomStrategyKind
) : AutoCloseable {
    override fun close() {
        scope.cancel()
    }
}
