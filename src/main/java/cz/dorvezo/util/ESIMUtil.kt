package cz.dorvezo.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import cz.dorvezo.ali.Log
import cz.dorvezo.commons.tryLaunch
import cz.dorvezo.libsoftphone.support.features.SystemFeatures
import cz.dorvezo.preferences.GuiPreferences

object ESIMUtil {

    private val LOG = Log("eSIM")

    /**
     * Checks if eSIM is supported on the device.
     * <p>
     * @param context The context used to check if eSIM features are available.
     * @return {{@code true}} if eSIM is supported, {{@code false}} otherwise.
     */
    @JvmStatic
    fun isESimSupported(context: Context): Boolean {
        // When this preference is off, eSIM is reported as unsupported whatever the hardware
        // offers.
        if (!GuiPreferences.instance().customTabEsimLinkHandlingEnabled.get()) {
            return false
        }
        return SystemFeatures.hasEuiccManager(context)
    }

    /**
     * Checks if the given data represents a valid eSIM LPA link.
     * <p>
     * @param lpaData The data to check, typically a string starting with "LPA:1$".
     * @return true if the data is a valid eSIM LPA link, false otherwise.
     */
    @JvmStatic
    fun isESimLPALink(lpaData: String): Boolean {
        // The prefix check ignores case, so "lpa:1$..." matches too. Only the prefix is checked.
        val upperCaseData = lpaData.uppercase()
        return upperCaseData.startsWith("LPA:1$")
    }

    /**
     * Attempts to handle the given eSIM LPA data using the most appropriate application available on the device.
     * This method tries the handlers of the supported manufacturers in turn until one of them can be launched.
     * <br>
     * Currently, the supported manufacturers are:
     * <br>
     * - Samsung <br>
     * - Google Pixel <br>
     * - Xiaomi
     * <br>
     * If no handler can be launched, it will be logged and nothing will happen.
     * <br>
     * The provided LPA data is expected to be in the format "LPA:1$LPA_CODE_CONTENT".
     * If the data does not match this format, it will be logged.
     * <p>
     * @param context The context used to launch the activity.
     * @param lpaData The eSIM LPA data to be handled, expected to be in the format "LPA:1$...".
     * @return {{@code true}} if the eSIM was successfully handled, {{@code false}} otherwise.
     */
    @JvmStatic
    fun tryHandleESimLPALink(context: Context, lpaData: String): Boolean {
        // Catches Throwable, so any failure while checking or launching returns false instead of
        // propagating.
        return try {
            if (!isESimSupported(context)) {
                LOG.info("eSIM is not supported on this device")
                return false
            }

            if (!isESimLPALink(lpaData)) {
                LOG.info("Not valid eSIM data")
                return false
            }

            // Handlers are tried in the order Pixel, Samsung, Xiaomi. The first one that launches
            // wins, so this order decides which app opens when several can.
            val intentForHandling = getGooglePixelIntent(lpaData)
            if (intentForHandling.tryLaunch(context).isSuccess) {
                return true
            }

            val samsungIntentForHandling = getSamsungIntent(lpaData)
            if (samsungIntentForHandling.tryLaunch(context).isSuccess) {
                return true
            }

            val xiaomiIntentForHandling = getXiaomiIntent(lpaData)
            if (xiaomiIntentForHandling.tryLaunch(context).isSuccess) {
                return true
            }

            LOG.info("No eSIM handler found for the current device")
            return false
        } catch (t: Throwable) {
            LOG.error("Error while trying to handle eSIM", t)
            false
        }
    }

    private fun getGooglePixelIntent(lpaData: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        // The full data is appended after "LPA:", so the URI starts with "LPA:LPA:1$".
        intent.data = Uri.parse("LPA:$lpaData")
        return intent
    }

    private fun getSamsungIntent(lpaData: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        // The full LPA string, including its "LPA:1$" prefix, goes after the path.
        intent.data = Uri.parse("esimmanagerfromqr://launch/$lpaData")
        return intent
    }

    private fun getXiaomiIntent(lpaData: String): Intent {
        // This handler takes the activation code as an extra rather than a URI; the code is the
        // full LPA string.
        val intent = Intent("com.miui.euicc.action.ADD_ESIM")
        intent.putExtra("com.miui.euicc.extra.ACTIVATE_TYPE", "activate_manual")
        intent.putExtra("com.miui.euicc.extra.ACTIVATE_CHANNEL", "lpa")
        intent.putExtra("com.miui.euicc.extra.ACTIVATE_CODE", lpaData)
        return intent
    }
}
