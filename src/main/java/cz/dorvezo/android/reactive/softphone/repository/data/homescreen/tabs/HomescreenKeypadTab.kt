/*
 * Declares keypad tab settings as flows; allowEditNumber takes one of three editing levels from
 * AllowEditKeypadNumber.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs

import kotlinx.coroutines.flow.Flow

interface HomescreenKeypadTab : HomescreenTab {
    enum class AllowEditKeypadNumber {
        None,
        Copypaste,
        All
    }

    val sendDtmf: Flow<Boolean>
    val t9ContactsSearch: Flow<Boolean>
    val showGSMButton: Flow<Boolean>
    val keyTones: Flow<Boolean>
    val allowEditNumber: Flow<AllowEditKeypadNumber>
    val voiceMailButtonAlwaysVisible: Flow<Boolean>
}
