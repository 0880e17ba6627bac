/*
 * Runs the app's account helpers against engine accounts added as XML through EngineAccounts. One
 * test covers naming, an edit saved through the account's mergeable face, and deleting every
 * account. The other swaps the engine observer to capture registration state changes, and restores
 * the previous observer in finally so that later code gets it back.
 */
package cz.dorvezo.util

import cz.dorvezo.ali.Xml
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.softphone.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * Accounts the engine holds (added as provisioning hands them over): the app names them by title, else username,
 * edits them through their XML face, deletes them all; registration goes through its states, reported to the app's
 * registration listeners and shown in the state colours.
 */
@RunWith(RobolectricTestRunner::class)
class AccountUtilTest {
    /**
     * Builds an account element from the pairs and adds it. The returned string is the account id
     * used by every later lookup.
     */
    private fun account(vararg settings: Pair<String, String>): String =
        EngineAccounts.add(Xml.toXml("account", mapOf(*settings)))

    @Test
    fun accountsAreNamedEditedAndDeleted() {
        val titled = account("title" to "Office", "username" to "alice")
        val untitled = account("username" to "bob")
        // A title wins over the username; bob has no title, so his username is used.
        assertEquals("Office", AccountUtil.getAccountName(titled).get())
        assertEquals("bob", AccountUtil.getAccountName(untitled).get())
        val face = Instance.Registration.getAccount(untitled)!!
        // The title is merged with GUI origin and takes effect only once saveAccount stores the
        // face.
        face.mergeValue("title", "Home", cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes(
            cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes.ORIGIN_GUI))
        Instance.Registration.saveAccount(face)
        assertEquals("Home", AccountUtil.getAccountName(untitled).get())
        AccountUtil.deleteAllAccounts()
        // The main looper is drained so that work queued by the delete has run before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, Instance.Registration.getAccountCount())
        // After deletion, the name lookup for the old id gives an empty Optional.
        assertFalse(AccountUtil.getAccountName(titled).isPresent)
    }

    @Test
    fun registrationStatesReachTheListeners() {
        val enabled = account("username" to "carol")
        val disabled = account("username" to "dave", "enabled" to "0")
        val previous = Instance.getObserver()
        val seen = mutableListOf<Pair<String?, RegistrationState>>()
        // An anonymous Listeners subclass records each reported id and state pair into seen.
        Instance.setObserver(object : Listeners() {}.apply {
            register(Listeners.OnRegistrationStateChanged { id, state -> seen += id to state })
        })
        try {
            // updateAll has the enabled account report Registering, while the account with enabled
            // 0 stays NotRegistered.
            Instance.Registration.updateAll()
            assertTrue(enabled to RegistrationState.Registering in seen)
            assertEquals(RegistrationState.NotRegistered, Instance.Registration.getRegistrationState(disabled))
            // The state set on the engine side must arrive as the latest pair reported to the
            // listener.
            EngineAccounts.setRegistrationState(enabled, RegistrationState.Registered)
            assertEquals(enabled to RegistrationState.Registered, seen.last())
            // The Registered state maps to a one-element colour array holding StatusRegistered.
            assertEquals(listOf(Theme.Colors.StatusRegistered),
                Utils.getRegistrationStateColorArray(Instance.Registration.getRegistrationState(enabled)))
        } finally {
            // Restored even when an assertion fails, so the swapped observer does not leak into
            // other code.
            Instance.setObserver(previous)
        }
    }
}
