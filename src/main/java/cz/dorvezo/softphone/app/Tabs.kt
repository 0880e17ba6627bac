/*
 * Maps each tab to its label string resource and its theme image for the home tab row. Both whens
 * have no else branch, so they must cover every Tab value and a new Tab entry needs a branch in
 * each. The JvmName fixes the class name Java callers use to reach these functions.
 */
@file:JvmName("TabsKt")

package cz.dorvezo.softphone.app

import androidx.annotation.StringRes
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.app.Tab
import cz.dorvezo.gui.softphone.R

@StringRes
fun getTabNameRes(tab: Tab): Int {
    return when (tab) {
        Tab.QUICK_DIAL -> R.string.tab_quick_dial
        Tab.KEYPAD -> R.string.tab_keypad
        // History and server history share one label but get different images in getTabImage.
        Tab.HISTORY, Tab.SERVER_HISTORY -> R.string.tab_history
        Tab.CONTACTS -> R.string.tab_contacts
        Tab.MESSAGES -> R.string.tab_messages
        Tab.BROWSER -> R.string.tab_browser
        Tab.CONFERENCING -> R.string.tab_conferencing
        Tab.LINKUP_MESSAGING -> R.string.tab_linkup_messaging
    }
}

/** The theme image the home's tab row shows for the tab. */
fun getTabImage(tab: Tab): Theme.Images = when (tab) {
    Tab.QUICK_DIAL -> Theme.Images.TabQuickDial
    Tab.KEYPAD -> Theme.Images.TabKeypad
    Tab.HISTORY -> Theme.Images.TabHistory
    Tab.SERVER_HISTORY -> Theme.Images.TabServerHistory
    Tab.CONTACTS -> Theme.Images.TabContacts
    Tab.MESSAGES -> Theme.Images.TabMessages
    Tab.BROWSER -> Theme.Images.TabBrowser
    Tab.CONFERENCING -> Theme.Images.TabConference
    Tab.LINKUP_MESSAGING -> Theme.Images.TabLinkupMessaging
}
