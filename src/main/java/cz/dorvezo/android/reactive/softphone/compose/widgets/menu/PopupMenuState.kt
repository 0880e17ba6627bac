/*
 * Holds the items a popup menu shows and whether it is open.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.menu

import cz.dorvezo.android.reactive.softphone.menu.MenuItem

data class PopupMenuState(
    val menuItems: List<MenuItem>,
    val expanded: Boolean
)
