/*
 * Checks GuiPhoneAccountManager against Robolectric's shadow TelecomManager, which records the
 * registered PhoneAccounts and their enabled flags. Each test builds a fresh manager and grants
 * permissions on the shadow application only as it needs them. ownAccounts keeps only the accounts
 * whose handle names GuiConnectionService, so accounts of other components don't count.
 */
package cz.dorvezo.telecom

import android.Manifest
import android.app.Application
import android.telecom.PhoneAccount
import android.telecom.TelecomManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The PhoneAccount rules: what registering needs, and when the call-provider account counts as enabled. */
@RunWith(RobolectricTestRunner::class)
class GuiPhoneAccountManagerTest {
    /**
     * JUnit makes a new instance for each test, so these fields are rebuilt per test.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val telecom = shadowOf(app.getSystemService(TelecomManager::class.java))
    private fun ownAccounts() = telecom.allPhoneAccounts.filter { it.accountHandle.componentName.className == GuiConnectionService::class.java.name }

    @Test
    fun withoutManageOwnCallsNothingIsRegistered() {
        val manager = GuiPhoneAccountManager(app)
        // Without MANAGE_OWN_CALLS both register methods return false, and neither handle holder
        // gets a value.
        assertFalse(manager.registerGeneralPurposePhoneAccount(app))
        assertFalse(manager.registerInterceptNativeCallsPhoneAccount(app))
        assertNull(manager.generalPurposePhoneAccount.value)
        assertNull(manager.interceptNativeCallsPhoneAccount.value)
        assertTrue(ownAccounts().isEmpty())
    }

    @Test
    fun callProviderAccountCountsOnlyOnceEnabledAndUntilUnregistered() {
        // Only MANAGE_OWN_CALLS is granted here; READ_PHONE_STATE is added later to show that the
        // enabled check needs it as well.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_OWN_CALLS)
        val manager = GuiPhoneAccountManager(app)
        assertTrue(manager.registerInterceptNativeCallsPhoneAccount(app))
        val handle = manager.interceptNativeCallsPhoneAccount.value!!
        // The intercept account is registered with exactly the call-provider capability and no
        // other.
        assertEquals(PhoneAccount.CAPABILITY_CALL_PROVIDER, ownAccounts().single().capabilities)
        // The account is enabled on the shadow, standing in for the user's choice in the system
        // settings.
        telecom.enablePhoneAccount(handle, true)
        assertFalse("READ_PHONE_STATE is needed to see it", manager.isInterceptNativeCallsPhoneAccountEnabled(app))
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        assertTrue(manager.isInterceptNativeCallsPhoneAccountEnabled(app))

        // Unregistering clears the handle and removes the account from Telecom. The enabled check
        // is then false even though both permissions are granted.
        manager.unregisterInterceptNativeCallsPhoneAccount(app)
        assertNull(manager.interceptNativeCallsPhoneAccount.value)
        assertTrue(ownAccounts().isEmpty())
        assertFalse(manager.isInterceptNativeCallsPhoneAccountEnabled(app))
    }
}
