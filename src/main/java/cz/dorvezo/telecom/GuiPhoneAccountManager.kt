/*
 * Registers and unregisters this app's two telecom phone accounts and publishes the registered
 * handles as StateFlows. The self-managed general-purpose account and the call-provider account
 * for intercepting native calls differ only in handle id and capability. Both go through
 * registerPhoneAccount and the handle helpers in GuiPhoneAccountManagerKt. Each flow holds null
 * until its register call succeeds, and the intercept flow goes back to null on unregister. The
 * class also chooses which settings screen opens so the user can enable the accounts.
 */
package cz.dorvezo.telecom

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import androidx.core.content.ContextCompat
import cz.dorvezo.commons.canLaunch
import cz.dorvezo.libsoftphone.support.features.SystemFeatures
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
public class GuiPhoneAccountManager @Inject constructor(
    @ApplicationContext applicationContext: Context,
) {
    /**
     * Set only after a successful registerGeneralPurposePhoneAccount; nothing in this class resets
     * it.
     */
    private val _generalPurposePhoneAccount: MutableStateFlow<PhoneAccountHandle?> =
        MutableStateFlow(null)
    public val generalPurposePhoneAccount: StateFlow<PhoneAccountHandle?> =
        _generalPurposePhoneAccount
    private val _interceptNativeCallsPhoneAccount: MutableStateFlow<PhoneAccountHandle?> =
        MutableStateFlow(null)
    public val interceptNativeCallsPhoneAccount: StateFlow<PhoneAccountHandle?> =
        _interceptNativeCallsPhoneAccount

    /**
     * Intent that opens settings to enable phone accounts.
     */
    private val enablePhoneAccountIntent: Intent =
        pickEnablePhoneAccountIntent(applicationContext)

    /**
     * Returns just the intent that opens the system phone account settings.
     */
    public val systemPhoneAccountSettingsIntent: Intent
        get() = Intent(CHANGE_PHONE_ACCOUNTS_INTENT).applyLaunchFlags()

    /**
     * Intent that opens settings to enable phone accounts.
     */
    public val systemPhoneAccountListSettingsIntent: Intent
        get() = Intent(enablePhoneAccountIntent).applyLaunchFlags()

    /**
     * True only when READ_PHONE_STATE is granted, a TelecomManager is available and the intercept
     * handle equals one of the call-capable accounts that TelecomManager reports. The handle is
     * rebuilt from package, id and user, so it matches the registered one.
     */
    public fun isInterceptNativeCallsPhoneAccountEnabled(context: Context): Boolean {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }

        val telecomManager = SystemFeatures.getTelecomManager(context) ?: return false
        val systemPhoneAccountHandle =
            getPhoneAccountHandleForPackage(context, INTERCEPT_NATIVE_CALLS_HANDLE_ID)

        return telecomManager.callCapablePhoneAccounts.contains(systemPhoneAccountHandle)
    }

    /**
     * Returns false without touching the flow when the permission is missing, no TelecomManager
     * exists or registration throws.
     */
    @SuppressLint("MissingPermission") // We check MANAGE_OWN_CALLS explicitly.
    public fun registerGeneralPurposePhoneAccount(context: Context): Boolean {
        val registered = registerPhoneAccount(
            context = context,
            handleId = GENERAL_PURPOSE_HANDLE_ID,
            editor = { setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED) },
        )
        if (registered != null) {
            LOG.info("PhoneAccount registered successfully.")
            _generalPurposePhoneAccount.value = registered
            return true
        }
        return false
    }

    /**
     * Same path as the general-purpose account, but with CAPABILITY_CALL_PROVIDER on a handle
     * whose component is GuiConnectionService.
     */
    @SuppressLint("MissingPermission") // We check MANAGE_OWN_CALLS explicitly.
    public fun registerInterceptNativeCallsPhoneAccount(context: Context): Boolean {
        val registered = registerPhoneAccount(
            context = context,
            handleId = INTERCEPT_NATIVE_CALLS_HANDLE_ID,
            editor = { setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER) },
        )
        if (registered != null) {
            LOG.info("PhoneAccount registered successfully.")
            _interceptNativeCallsPhoneAccount.value = registered
            return true
        }
        return false
    }

    public fun unregisterInterceptNativeCallsPhoneAccount(context: Context) {
        unregisterPhoneAccount(
            context = context,
            handleId = INTERCEPT_NATIVE_CALLS_HANDLE_ID,
        )
        // Cleared even when unregistering failed or no TelecomManager was found, because
        // unregisterPhoneAccount only logs.
        _interceptNativeCallsPhoneAccount.value = null
    }

    /**
     * Takes the first candidate, in list order, that canLaunch accepts; otherwise it falls back to
     * the generic CHANGE_PHONE_ACCOUNTS action.
     */
    private fun pickEnablePhoneAccountIntent(context: Context): Intent =
        POSSIBLE_ENABLE_PHONE_ACCOUNTS_INTENTS.firstOrNull { it.canLaunch(context) }
            ?: CHANGE_PHONE_ACCOUNTS_INTENT

    public companion object {
        private const val GENERAL_PURPOSE_HANDLE_ID = "SoftphonePhoneAccount"
        private const val INTERCEPT_NATIVE_CALLS_HANDLE_ID = "SoftphonePhoneAccountSystem"

        /**
         * Intent that opens the system phone account settings.
         */
        private val CHANGE_PHONE_ACCOUNTS_INTENT = Intent("android.telecom.action.CHANGE_PHONE_ACCOUNTS")

        /**
         * Tried in this order by pickEnablePhoneAccountIntent, and entries that cannot be launched
         * on the device are skipped.
         */
        private val POSSIBLE_ENABLE_PHONE_ACCOUNTS_INTENTS: List<Intent> = listOf(
            Intent(Intent.ACTION_MAIN).apply {
                setComponent(ComponentName("com.android.server.telecom", "com.android.server.telecom.settings.EnableAccountPreferenceActivity"))
            },
            Intent(Intent.ACTION_MAIN).apply {
                setComponent(ComponentName("com.android.server.telecomui", "com.android.server.telecomui.settings.EnableAccountPreferenceActivity"))
            },
            Intent(Intent.ACTION_MAIN).apply {
                setComponent(ComponentName("com.google.android.telecomui", "com.android.server.telecomui.settings.EnableAccountPreferenceActivity"))
            },
        )
    }
}
