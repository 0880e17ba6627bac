package cz.dorvezo.forms.activity

import androidx.appcompat.widget.Toolbar
import cz.dorvezo.android.routes.forms.Account
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A provider's account (the provider list hands the account form a new account as XML): Done creates it in the
 * engine beside the provisioned account.
 */
@RunWith(RobolectricTestRunner::class)
class ProviderAccountJobTest {
    @Test
    fun providersAccountIsCreatedByDone() {
        val host = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission"))
        host.appNavigator.navigateTo {
            destination(Account(Account.Info.AccountXml("<account><title>Acme</title><host>sip.acme.example</host></account>"), title = "Acme"))
            transition(NavigationTransition.None)
        }
        HomeScreens.idle(3)
        SettingsRows.views(host.window.decorView).filterIsInstance<Toolbar>().first().menu.performIdentifierAction(R.id.action_done, 0)
        HomeScreens.idle(3)
        assertEquals("sip.acme.example", EngineAccounts.xml(EngineAccounts.ids().last())!!.getChildValue("host"))
    }
}
