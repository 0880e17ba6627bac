package cz.dorvezo.softphone.browser.linkupmessaging

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.preferences.GuiSoftphonePreferences
import cz.dorvezo.util.AccountExt
import cz.dorvezo.util.AccountUtil
import cz.dorvezo.util.Util
import cz.dorvezo.util.isGooglePlayServicesAvailable
import kotlin.jvm.JvmStatic

/**
 * Utility functions for linkup messaging feature
 */
object LinkupMessagingUtil {
    /**
     * Check if linkup messaging is enabled.
     *
     * It requires WebView and Google Play services to be available, the global
     * preference to be enabled with a non-empty UI host, and every account that
     * sets the preference to have it enabled.
     */
    @JvmStatic
    fun isLinkupMessagingEnabled(): Boolean {
        // The checks short-circuit in order, so preferences and accounts are read only when
        // WebView and Play services are available.
        return Util.isWebViewAvailable(AndroidUtil.getContext()) &&
            isGooglePlayServicesAvailable() &&
            run {
                val prefs = GuiSoftphonePreferences.instance()
                return@run prefs.linkupMessagingEnabled.get() &&
                    prefs.linkupMessagingUIHost.get().isNotEmpty()
            } &&
            run {
                // Accounts that never set linkupMessagingEnabled are skipped; with no such
                // accounts, allMatch returns true and the global settings decide.
                AccountExt
                    .filterAccounts(AccountExt.AccountFilter.All) {
                        it.getBoolProp("linkupMessagingEnabled").isPresent()
                    }
                    .allMatch { AccountUtil.isLinkupMessagingEnabled(it.id) }
            }
    }
}
