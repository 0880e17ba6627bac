/*
 * Extends the base tab registrar with Cloudphone choices for the fragments behind the history,
 * browser, linkup messaging and conferencing tabs, and for when the last three tabs are shown.
 * Every decision reads global preference singletons at call time, so a change to callLogSources,
 * customTabUrl, externalBrowserTab or conferencingType affects the next call. All other tabs fall
 * through to the base class.
 */
package cz.dorvezo.cloudsoftphone.app

import android.content.Context
import android.text.TextUtils

import cz.dorvezo.app.Tab
import cz.dorvezo.cloudsoftphone.chime.fragment.ChimeFragment
import cz.dorvezo.cloudsoftphone.conferencing.ConferencingUtil
import cz.dorvezo.preferences.CloudphonePreferences
import cz.dorvezo.preferences.GuiSoftphonePreferences
import cz.dorvezo.softphone.app.HomeFragment
import cz.dorvezo.softphone.app.TabRegistrarServiceImpl
import cz.dorvezo.softphone.browser.WebTabFragment
import cz.dorvezo.softphone.browser.linkupmessaging.LinkupMessagingUtil
import cz.dorvezo.softphone.history.fragment.BaseHistoryFragment
import cz.dorvezo.softphone.history.fragment.BroadsoftHistoryFragment
import cz.dorvezo.softphone.history.fragment.HistoryFragment
import cz.dorvezo.softphone.tabs.data.AndroidTabId
import cz.dorvezo.util.Util

class CloudphoneTabRegistrarServiceImpl : TabRegistrarServiceImpl() {
    override fun getHistoryFragment(): BaseHistoryFragment {
        // callLogSources must not be null, or the !! throws. A value that contains "eventhistory"
        // in any letter case, such as "EventHistory,calls", selects HistoryFragment; any other
        // value selects BroadsoftHistoryFragment.
        val sources = GuiSoftphonePreferences.instance().callLogSources.get()!!
        return if (sources.contains("eventhistory", ignoreCase = true)) {
            HistoryFragment()
        } else {
            BroadsoftHistoryFragment()
        }
    }

    override fun getFragment(tab: Tab): HomeFragment {
        return when (tab) {
            Tab.BROWSER -> WebTabFragment.create(AndroidTabId.Browser)
            Tab.LINKUP_MESSAGING -> WebTabFragment.create(AndroidTabId.LinkupMessaging)
            Tab.CONFERENCING -> getConferencingFragment()
            else -> super.getFragment(tab)
        }
    }

    override fun shouldShowTabInternal(context: Context, tab: Tab): Boolean {
        return when (tab) {
            Tab.BROWSER -> {
                // The tab is shown only when a custom tab URL is set (a null or empty URL hides
                // it), the external browser option is off, and a WebView is available on the
                // device.
                !TextUtils.isEmpty(GuiSoftphonePreferences.instance().customTabUrl.get())
                        && !GuiSoftphonePreferences.instance().externalBrowserTab.get() && Util.isWebViewAvailable(
                    context
                )
            }
            Tab.LINKUP_MESSAGING -> {
                LinkupMessagingUtil.isLinkupMessagingEnabled()
            }
            Tab.CONFERENCING -> {
                ConferencingUtil.shouldShowConferencingTab(context)
            }
            else -> super.shouldShowTabInternal(context, tab)
        }
    }

    private fun getConferencingFragment(): HomeFragment {
        val type = CloudphonePreferences.instance().conferencingType.get()
        // A case-insensitive match against WEB_BASED_TYPES picks a web tab. Any other value,
        // including null, gets the native ChimeFragment.
        return if (ConferencingUtil.WEB_BASED_TYPES.any { it.equals(type, ignoreCase = true) }) {
            WebTabFragment.create(AndroidTabId.Conferencing)
        } else {
            ChimeFragment()
        }
    }
}
