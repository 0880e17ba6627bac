/*
 * Exposes the current translations provider as a state flow that collectors observe.
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.TranslationsProvider
import kotlinx.coroutines.flow.StateFlow

interface TranslationsRepository {
    val translations: StateFlow<TranslationsProvider>
}
