/*
 * Defines what every tab shares: a fixed id plus flows for title, icon and badge addresses.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs

import cz.dorvezo.android.reactive.softphone.repository.data.BadgeAddress
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

import kotlinx.coroutines.flow.Flow

interface HomescreenTab {
    /**
     * HomescreenWebTab builds webViewToken from this value.
     */
    val id: String
    val title: Flow<TranslationRequest>
    val icon: Flow<AssetRequest>
    val badgeAddress: Flow<Set<BadgeAddress>>
}
