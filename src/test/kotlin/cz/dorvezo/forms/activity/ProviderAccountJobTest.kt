package cz.dorvezo.forms.activity

import androidx.appcompat.widget.Toolbar
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.routes.forms.Account
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.ShadowMergeableXml
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.account.AccountXml
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.util.AccountUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * A provider's account (the provider list hands the account form a new account as XML): Done creates it in the
 * engine beside the provisioned account.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProviderAccountJobTest.ShadowAccountTemplate::class])
class ProviderAccountJobTest {
    /** The engine's account template, here with no defaults of its own: the account as given. */
    @Implements(AccountUtil::class)
    class ShadowAccountTemplate {
        companion object {
            @Implementation @JvmStatic fun getAccountWithTemplateDefaults(xml: String): AccountXml =
                ShadowMergeableXml.newFace(AccountXml::class.java, Xml.parse(xml) ?: Xml("account"))
        }
    }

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
