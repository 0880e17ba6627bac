package cz.dorvezo.forms.activity

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Accounts: the settings form's accounts row (see the forms test data) opens the account list, which lists the
 * provisioned account; its row opens the account's settings form with the account's values; a changed value is saved
 * to the account by Done and shows again when the account's form reopens.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsJobTest {
    @Test
    fun changedAccountValueIsSavedByDoneAndShownOnReopening() {
        // The action launches the account list's route as an intent to the screen host, which the system starts.
        val host = SettingsRows.open(SettingsRows.tap("Accounts"))

        openAccount(host)
        val field = SettingsRows.views(host.window.decorView).filterIsInstance<EditText>().single { it.text.toString() == "127.0.0.1" }
        field.setText("sip.acme.example")
        SettingsRows.views(host.window.decorView).filterIsInstance<Toolbar>().first().menu.performIdentifierAction(R.id.action_done, 0)
        HomeScreens.idle(3)
        val id = EngineAccounts.ids().single()
        assertEquals("sip.acme.example", EngineAccounts.xml(id)!!.getChildValue("host"))

        openAccount(host)
        assertEquals(1, SettingsRows.views(host.window.decorView).filterIsInstance<EditText>().count { it.text.toString() == "sip.acme.example" })
    }

    /** Taps the provisioned account's row in the account list. */
    private fun openAccount(host: GuiScreenActivity) {
        SettingsRows.views(host.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == "acme" && it.hasOnClickListeners() }
            .performClick()
        HomeScreens.idle(3)
    }
}
