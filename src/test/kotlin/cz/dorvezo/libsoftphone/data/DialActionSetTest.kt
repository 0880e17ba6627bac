package cz.dorvezo.libsoftphone.data

import cz.dorvezo.libsoftphone.enginePreferences
import android.os.Looper
import cz.dorvezo.ali.Xml
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.libsoftphone.event.MessageEvent
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.softphone.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Dial-action sets read from the preferences: each gesture has a default action and a GSM one, a scope without its
 * own action takes the default one; a set with an options action marks a message as showing options; a tap places
 * the call with the action of its account's scope, and an unset gesture does nothing.
 */
@RunWith(RobolectricTestRunner::class)
class DialActionSetTest {
    /** The engine loaded (once a process) as the app's start loads it, up to provisioning; no screen is opened. */
    private fun preferences(): GuiPreferences = enginePreferences()

    @Test
    fun gestureSetsComeFromThePreferencesWithTheDefaultScopeAsFallback() {
        val preferences = preferences()
        preferences.dialActionOnTap.set(DialAction.VIDEO_CALL)
        preferences.gsmDialActionOnTap.set(DialAction.GSM_CALL)
        preferences.dialActionOnLongPress.set(DialAction.SHOW_OPTIONS)
        preferences.gsmDialActionOnLongPress.reset()

        val tap = DialActionSet.dialActionSetForSingleTap()
        assertEquals(DialAction.VIDEO_CALL, tap.dialActionForScope(DialActionSet.SCOPE_DEFAULT))
        assertEquals(DialAction.GSM_CALL, tap.dialActionForScope(DialActionSet.SCOPE_GSM))
        val longPress = DialActionSet.dialActionSetForLongPress()
        assertEquals(DialAction.SHOW_OPTIONS, longPress.dialActionForScope(DialActionSet.SCOPE_GSM))

        val message = MessageEvent()
        message.transients["dialAction"] = tap.asJson()
        assertFalse(DialActionSet.hasOptions(message))
        message.transients["dialAction"] = longPress.asJson()
        assertTrue(DialActionSet.hasOptions(message))
    }

    @Test
    fun aTapPlacesTheCallWithTheActionOfTheAccountsScope() {
        val preferences = preferences()
        preferences.dialActionOnTap.set(DialAction.VIDEO_CALL)
        preferences.gsmDialActionOnTap.set(DialAction.GSM_CALL)
        preferences.dialActionOnDoubleTap.reset()
        preferences.gsmDialActionOnDoubleTap.reset()
        val sip = EngineAccounts.add(Xml.toXml("account", mapOf("username" to "judy")))
        val gsm = EngineAccounts.add(Xml.toXml("account", mapOf("username" to "ken", "type" to "gsm")))

        val before = EngineCalls.all.size
        Utils.performCallAction(Utils.getStreamParty("sip:leo@example.org", sip), DialActionSet.dialActionSetForSingleTap(), "keypad", null, sip)
        shadowOf(Looper.getMainLooper()).idle()
        val placed = EngineCalls.all.drop(before)
        assertEquals(1, placed.size)
        assertTrue(placed[0].desiredMedia.incomingVideoEnabled && placed[0].desiredMedia.outgoingVideoEnabled)
        assertEquals("keypad", placed[0].event.getAttribute("gui"))

        // A GSM account dials through the radio (the GSM action), and an unset gesture does nothing: no SIP call.
        Utils.performCallAction(Utils.getStreamParty("sip:mia@example.org", gsm), DialActionSet.dialActionSetForSingleTap(), "keypad", null, gsm)
        Utils.performCallAction(Utils.getStreamParty("sip:mia@example.org", sip), DialActionSet.dialActionSetForDoubleTap(), "keypad", null, sip)
        assertEquals(before + 1, EngineCalls.all.size)
    }
}
