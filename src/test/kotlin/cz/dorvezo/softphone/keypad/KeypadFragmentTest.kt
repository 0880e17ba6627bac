package cz.dorvezo.softphone.keypad

import android.view.View
import android.widget.EditText
import android.widget.TextView
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.contact.TestContactsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * On the keypad tab, the keys type a number, the T9 suggestions list the contacts whose name the digits spell,
 * picking one takes its number, and a tap on the call button starts the call to it. (One test: one app start per JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class KeypadFragmentTest {
    @Test
    fun typedDigitsSuggestAContactAndTheCallStarts() {
        TestContactsProvider.install("1" to ("Alice Smith" to listOf("555123")), "2" to ("Bob Jones" to listOf("777")))
        val activity = HomeScreens.open(mapOf("tabOrder" to "keypad", "t9ContactsSearch" to true, "dialActionOnTap" to DialAction.VOICE_CALL), Home.showTab(Tab.KEYPAD.tag))
        // The call needs a SIP account (the cloud login alone gives none).
        if (EngineAccounts.ids().isEmpty()) EngineAccounts.add(Xml.toXml("account", mapOf("username" to "alice", "host" to "sip.example.org")))
        val keypad = HomeScreens.tab(activity, KeypadFragment::class.java)
        val root = keypad.requireView()
        for (key in "25") root.findViewWithTag<View>(key.toString()).performClick()
        assertEquals("25", keypad.number)

        // "25" spells "Al..." on the keypad: Alice's number is the one suggestion.
        val t9 = keypad.requireScreen().findViewById<T9ContactsControl>(R.id.t9_contacts_control)!!
        HomeScreens.idle()
        assertEquals(View.VISIBLE, t9.visibility)
        assertEquals(1, t9.adapter!!.itemCount)
        val row = t9.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("555123", row.findViewById<TextView>(R.id.contact_phone).text.toString())
        row.performClick()
        assertEquals("555123", root.findViewById<View>(R.id.number).let { (it as android.view.ViewGroup).getChildAt(0) as EditText }.text.toString())

        val before = EngineCalls.all.size
        tap(root.findViewById(R.id.call))
        HomeScreens.idle()
        assertTrue(EngineCalls.all.drop(before).any { "555123" in (it.event.remoteUser?.transportUri ?: it.event.remoteUser?.genericUri ?: "") })
    }

    private fun tap(view: View) {
        val t = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
    }
}
