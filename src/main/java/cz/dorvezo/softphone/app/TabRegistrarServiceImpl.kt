/*
 * Decides which fragment fills each home tab and whether the tab appears. resolveTabFragment asks
 * isWebTab, which reads a per-tab URL preference; a non-empty URL yields a WebTabFragment keyed by
 * the tab's AndroidTabId, otherwise getFragment builds the native fragment. shouldShowTab first
 * requires the tab's tag in the configured tab order, then defers to shouldShowTabInternal.
 * Subclasses customize through the open hooks while the dispatch itself stays final.
 */
package cz.dorvezo.softphone.app

import android.content.Context
import cz.dorvezo.app.Tab
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.preferences.GuiSoftphonePreferences
import cz.dorvezo.softphone.browser.WebTabFragment
import cz.dorvezo.softphone.contact.ContactsFragment
import cz.dorvezo.softphone.history.calllog.view.RemoteCallLogFragment
import cz.dorvezo.softphone.history.fragment.BaseHistoryFragment
import cz.dorvezo.softphone.history.fragment.HistoryFragment
import cz.dorvezo.softphone.keypad.KeypadFragment
import cz.dorvezo.softphone.message.MessageUtil
import cz.dorvezo.softphone.message.MessagesFragment
import cz.dorvezo.softphone.quickdial.QuickDialFragment
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import cz.dorvezo.startup.ApplicationServices

/**
 * The default implementation of the [TabRegistrarService].
 */
open class TabRegistrarServiceImpl : ApplicationServices.ServiceImpl(), TabRegistrarService {

    /**
     * Being final, this web-first ordering cannot be overridden; subclasses change the result only
     * through isWebTab, getFragment or getHistoryFragment.
     */
    final override fun resolveTabFragment(tab: Tab): HomeFragment {
        return if (isWebTab(tab)) {
            val webTabId = getWebTabId(tab)
            WebTabFragment.create(webTabId)
        } else {
            getFragment(tab)
        }
    }

    /**
     * With the base getWebTabUrl only QUICK_DIAL, HISTORY and CONTACTS can be web tabs; every
     * other tab gets an empty URL and so false.
     */
    override fun isWebTab(tab: Tab): Boolean {
        return getWebTabUrl(tab).isNotEmpty()
    }

    /**
     * The tab order check wins: a HISTORY tag missing from the order hides the tab even though
     * shouldShowTabInternal returns true for it.
     */
    override fun shouldShowTab(context: Context, tab: Tab): Boolean {
        val tabOrder = GuiSoftphonePreferences.instance().tabOrder.get()
        if (!tabOrder.contains(tab.tag)) {
            // Tab is not part of the configured tab order.
            return false
        }

        return shouldShowTabInternal(context, tab)
    }

    /**
     * Reached for every non-web tab, so a tab without a branch here, such as BROWSER, throws
     * instead of returning a fragment.
     */
    protected open fun getFragment(tab: Tab): HomeFragment {
        return when (tab) {
            Tab.QUICK_DIAL -> QuickDialFragment()
            // Routed through getHistoryFragment so a subclass can swap only the history screen.
            Tab.HISTORY -> getHistoryFragment()
            Tab.SERVER_HISTORY -> RemoteCallLogFragment()
            Tab.CONTACTS -> ContactsFragment()
            Tab.MESSAGES -> MessagesFragment()
            Tab.KEYPAD -> KeypadFragment()
            else -> throw UnsupportedOperationException("Unknown tab: $tab")
        }
    }

    protected open fun shouldShowTabInternal(context: Context, tab: Tab): Boolean {
        return when (tab) {
            Tab.QUICK_DIAL, Tab.HISTORY, Tab.SERVER_HISTORY -> true
            // Contacts appear only when at least one contact source is available.
            Tab.CONTACTS -> Instance.Contacts.getSources().isNotEmpty()
            Tab.MESSAGES -> MessageUtil.shouldShowSmsTab()
            Tab.KEYPAD -> true
            else -> false
        }
    }

    protected open fun getHistoryFragment(): BaseHistoryFragment {
        return HistoryFragment()
    }

    private fun getWebTabUrl(tab: Tab): String {
        return when (tab) {
            Tab.QUICK_DIAL -> GuiSoftphonePreferences.instance().quickdialTabUrl.get()
            Tab.HISTORY -> GuiSoftphonePreferences.instance().historyTabUrl.get()
            Tab.CONTACTS -> GuiSoftphonePreferences.instance().contactsTabUrl.get()
            else -> ""
        }
    }

    /**
     * The Browser fallback is not reached from resolveTabFragment while isWebTab keeps its base
     * behavior, since only these three tabs can have a URL.
     */
    private fun getWebTabId(tab: Tab): AndroidTabId {
        return when (tab) {
            Tab.QUICK_DIAL -> AndroidTabId.QuickDial
            Tab.HISTORY -> AndroidTabId.History
            Tab.CONTACTS -> AndroidTabId.Contacts
            else -> AndroidTabId.Browser
        }
    }
}
