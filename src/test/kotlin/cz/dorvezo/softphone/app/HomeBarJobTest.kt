/*
 * Runs the whole home bar check as one Robolectric test. HomeScreens logs in and opens Home with
 * the given settings. The test then changes engine state through the EngineAccounts and
 * ShadowNativeDnDService doubles, turns the main looper with HomeScreens.idle after each change,
 * and reads the views back. The expected colours come from the same theme repository the app gets
 * through its Hilt entry point, so the test compares resolved colour values and does not hard-code
 * them.
 */
package cz.dorvezo.softphone.app

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.ShadowNativeDnDService
import cz.dorvezo.cloudsoftphone.app.CloudphoneObserverRegistrar
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.RegistrationState
import dagger.hilt.android.EntryPointAccessors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Home bar: the oval shows the selected account by the provisioned label source, coloured by its registration
 * state, and follows the registrar's answer and the engine's do-not-disturb state; a tap on it opens the account
 * selection listing the accounts.
 */
@RunWith(RobolectricTestRunner::class)
class HomeBarJobTest {
    @Test
    fun homeBarShowsTheSelectedAccountAndOpensTheSelection() {
        // With accountBubbleTextSource set to Username, the check below expects the login's
        // account to read as "acme".
        val activity = HomeScreens.open(mapOf("tabOrder" to "keypad,history", "accountBubbleTextSource" to "Username",
            "showImmediateDnd" to true))
        val theme = EntryPointAccessors.fromApplication(HomeScreens.context,
            CloudphoneObserverRegistrar.CloudphoneStartupObserver.CloudphoneScreenEntryPoint::class.java).getThemeRepository()
        // This is the account the login created; the registration and DND changes below target it
        // by this id.
        val account = Instance.Registration.getDefaultAccountId()!!
        val label = activity.findViewById<TextView>(R.id.tvSelectAccountView)
        assertEquals("acme", label.text.toString())

        // Registered must give the StatusRegistered colour and Error the StatusError colour, and
        // the label is read only after each idle.
        EngineAccounts.setRegistrationState(account, RegistrationState.Registered)
        HomeScreens.idle()
        assertEquals(theme.getColor(Theme.Colors.StatusRegistered).value, label.currentTextColor)
        EngineAccounts.setRegistrationState(account, RegistrationState.Error)
        HomeScreens.idle()
        assertEquals(theme.getColor(Theme.Colors.StatusError).value, label.currentTextColor)

        val dnd = activity.findViewById<TextView>(R.id.txt_dnd)
        // Turning DND on and then off for the default account must flip txt_dnd between VISIBLE
        // and GONE.
        ShadowNativeDnDService.setDnd(account, true)
        HomeScreens.idle()
        assertEquals(android.view.View.VISIBLE, dnd.visibility)
        ShadowNativeDnDService.setDnd(account, false)
        HomeScreens.idle()
        assertEquals(android.view.View.GONE, dnd.visibility)

        // Adding a second account before the tap gives the selection two rows, and the test
        // expects the new account at adapter position 1.
        val bob = EngineAccounts.add(Xml.toXml("account", mapOf("username" to "bob", "host" to "sip.example.org")))
        activity.findViewById<android.view.View>(R.id.account_oval).performClick()
        HomeScreens.idle()
        val selection = HomeScreens.home(activity).supportFragmentManager.fragments.filterIsInstance<SelectAccountFragment>().single()
        val list = selection.requireView().findViewById<RecyclerView>(R.id.list_view)
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(1) as SelectAccountViewHolder
        // The row's custom accessibility action must report itself handled and turn DND on for
        // bob, who is not the default account.
        assertTrue(row.mMainView.performAccessibilityAction(row.mDndAccessibilityActionId, null))
        assertTrue(ShadowNativeDnDService.isDnDForAccountEnabled(bob))
        // Clicking bob's row makes bob the default account, and the home bar label follows with
        // "bob".
        row.mMainView.performClick()
        HomeScreens.idle()
        assertEquals(bob, Instance.Registration.getDefaultAccountId())
        assertEquals("bob", label.text.toString())
    }
}
