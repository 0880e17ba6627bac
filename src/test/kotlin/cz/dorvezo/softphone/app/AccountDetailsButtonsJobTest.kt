package cz.dorvezo.softphone.app

import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.RegistrationState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Account selection: the home bar's account oval opens the selection, whose custom buttons list holds the
 * account-details function buttons the engine gives for the home screen (the provisioning here configures none).
 */
@RunWith(RobolectricTestRunner::class)
class AccountDetailsButtonsJobTest {
    @Test
    fun theSelectionShowsTheEnginesAccountDetailsButtons() {
        val activity = HomeScreens.open(mapOf("tabOrder" to "keypad,history"))
        EngineAccounts.setRegistrationState(EngineAccounts.ids().first(), RegistrationState.Registered)
        activity.findViewById<android.view.View>(R.id.account_oval).performClick()
        HomeScreens.idle()
        val selection = HomeScreens.home(activity).supportFragmentManager.fragments.filterIsInstance<SelectAccountFragment>().single()
        val buttons = selection.requireView().findViewById<RecyclerView>(R.id.custom_buttons).adapter
        assertTrue(buttons is AccountDetailsButtonsAdapter)
        assertEquals(0, buttons!!.itemCount)
    }
}
