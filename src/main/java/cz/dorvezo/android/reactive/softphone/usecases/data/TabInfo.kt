/*
 * Describes one tab: its identifier, kind, optional icon and title requests, badge count and
 * whether it is the default.
 */
package cz.dorvezo.android.reactive.softphone.usecases.data

import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

data class TabInfo(
    val id: String,
    val type: Type,
    val icon: AssetRequest?,
    val title: TranslationRequest?,
    val badgeCount: Int,
    val isDefault: Boolean
) {
    /**
     * The fixed set of kinds a tab can have.
     */
    enum class Type {
        Keypad, QuickDial, Contacts, Browser, History, Messaging, Linkup, LinkupMessaging
    }
}
