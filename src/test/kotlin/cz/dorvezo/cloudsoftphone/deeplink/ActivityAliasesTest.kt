package cz.dorvezo.cloudsoftphone.deeplink

import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Once the app is provisioned (logged in through the provisioning server) and its runtime services run, the
 * deep-link service sets its activity aliases: the provisioning and command links are on, the provisioning-link and
 * restore links are off, and the tel:/sip: alias follows the enabled accounts - deleting the last account (a change of
 * the default account is a settings change) turns it off.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityAliasesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun state(alias: String) = app.packageManager.getComponentEnabledSetting(ComponentName(app.packageName, alias))

    @Test
    fun aliasesFollowProvisioningAndAccounts() {
        HomeScreens.open(mapOf("tabOrder" to "keypad"))
        val on = PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        val off = PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        assertEquals(on, state("cz.dorvezo.android.ProvisioningAlias"))
        assertEquals(on, state("cz.dorvezo.android.NFCCommandAlias"))
        assertEquals(off, state("cz.dorvezo.android.ProvisioningLinkAlias"))
        assertEquals(off, state("cz.dorvezo.softphone.RestoreConfigurationAlias"))
        assertEquals(on, state("cz.dorvezo.android.CallAlias"))

        Instance.Registration.getAccounts().forEach { Instance.Registration.deleteAccount(it) }
        HomeScreens.idle()

        assertEquals(off, state("cz.dorvezo.android.CallAlias"))
        assertEquals(off, state("cz.dorvezo.android.NFCCallAlias"))
        assertEquals(on, state("cz.dorvezo.android.ProvisioningAlias"))
    }
}
