package cz.dorvezo.forms.activity

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.forms.widget.ButtonWidget
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Adding an account, as this app has it: the account list's add row (see the forms test data) opens the provider
 * list, whose new SIP account entry opens the account route without an account. This app allows one account
 * (CloudphonePreferences.maxAccounts), and its account screen, CloudphoneAccountActivity, opens a route without an
 * account on the account it has: the provisioned account's form shows, and Done saves that account; no second one.
 */
@RunWith(RobolectricTestRunner::class)
class NewAccountJobTest {
    @Test
    fun newSipAccountEntryOpensTheOneAccountsForm() {
        val list = SettingsRows.open(SettingsRows.tap("Accounts"))
        SettingsRows.views(list.window.decorView).first { (it.getTag(R.id.forms_widget) as? ButtonWidget)?.title == "Add account" }
            .performClick()
        HomeScreens.idle(3)
        val providers = SettingsRows.open(shadowOf(list).nextStartedActivity)
        providers.findViewById<View>(R.id.new_sip_account).performClick()
        HomeScreens.idle(3)

        SettingsRows.views(providers.window.decorView).filterIsInstance<EditText>().single { it.text.toString() == "127.0.0.1" }
            .setText("sip.acme.example")
        SettingsRows.views(providers.window.decorView).filterIsInstance<Toolbar>().first().menu.performIdentifierAction(R.id.action_done, 0)
        HomeScreens.idle(3)
        assertEquals(listOf("sip.acme.example"), EngineAccounts.ids().map { EngineAccounts.xml(it)!!.getChildValue("host") })
    }
}
