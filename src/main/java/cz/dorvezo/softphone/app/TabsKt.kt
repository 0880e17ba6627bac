@file:JvmName("TabsKt")

package cz.dorvezo.softphone.app

import androidx.annotation.StringRes
import cz.dorvezo.app.Tab
import cz.dorvezo.gui.softphone.R

@StringRes
fun getTabNameRes(tab: Tab): Int {
    // There is no else branch, so adding a Tab entry fails compilation until it is mapped. Server
    // history shares the history label.
    return when (tab) {
        Tab.QUICK_DIAL -> R.string.tab_quick_dial
        Tab.KEYPAD -> R.string.tab_keypad
        Tab.HISTORY, Tab.SERVER_HISTORY -> R.string.tab_history
        Tab.CONTACTS -> R.string.tab_contacts
        Tab.MESSAGES -> R.string.tab_messages
        Tab.BROWSER -> R.string.tab_browser
        Tab.CONFERENCING -> R.string.tab_conferencing
        Tab.LINKUP_MESSAGING -> R.string.tab_linkup_messaging
    }
}
