/*
 * Describes one navigation item: the destination it opens, its optional title and icon requests, a
 * badge count and whether it can be checked.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.navigation

import cz.dorvezo.android.reactive.softphone.navigation.NavGraphBuilder
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

/**
 * Title and icon may be null; the badge count defaults to zero and items are checkable unless told
 * otherwise.
 */
data class NavigationItemData(
    val destination: NavGraphBuilder.Destination,
    val title: TranslationRequest?,
    val icon: AssetRequest?,
    val badgeCount: Int = 0,
    val isCheckable: Boolean = true,
)
