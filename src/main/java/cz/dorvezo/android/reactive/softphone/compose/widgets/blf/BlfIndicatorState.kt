/*
 * Holds what one BLF indicator shows: a status, a translatable label and an optional image asset
 * that defaults to none.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.blf

import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

data class BlfIndicatorState(
    val status: Status,
    val label: TranslationRequest,
    val image: AssetRequest? = null
) {
    enum class Status {
        Online, Offline, Error, DND
    }
}
