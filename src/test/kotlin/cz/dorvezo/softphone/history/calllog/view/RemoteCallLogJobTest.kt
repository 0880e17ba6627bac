package cz.dorvezo.softphone.history.calllog.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.engine.ShadowCallLogServiceNative
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.history.calllog.service.jni.CallDirectionNative
import cz.dorvezo.softphone.history.calllog.service.jni.CallResultNative
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The server call log tab lists the calls the engine fetched from the PBX, each in its own row, also after the
 * tab was left and come back to; a call's info opens its details, and the voicemail filter lists the voicemail box,
 * whose info opens the voicemail's details.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteCallLogJobTest {
    @Test
    fun serverCallLogListsCallsAndVoicemailsAndOpensTheirDetails() {
        val now = System.currentTimeMillis()
        ShadowCallLogServiceNative.addCall("sip:bob@example.org", "Bob", CallDirectionNative.Incoming, CallResultNative.Missed, now - 60_000, 0)
        ShadowCallLogServiceNative.addCall("sip:dave@example.org", "Dave", CallDirectionNative.Outgoing, CallResultNative.Answered, now - 90_000, 20_000)
        ShadowCallLogServiceNative.addVoiceMail("sip:carol@example.org", "Carol", "https://pbx.example.org/vm/1.wav", now - 30_000, 5_000)
        val activity = HomeScreens.open(mapOf("tabOrder" to "server_history,keypad,history"), Home.showTab(Tab.SERVER_HISTORY.tag))
        val screen = HomeScreens.home(activity)
        val shown = HomeScreens.tab(activity, RemoteCallLogFragment::class.java).requireView()
        // Leaving for a far tab (keypad, then history) destroys the tab's view; coming back builds it again.
        for (next in listOf(Tab.KEYPAD, Tab.HISTORY, Tab.SERVER_HISTORY)) {
            screen.selectTab(next)
            HomeScreens.idle()
        }
        val tab = HomeScreens.tab(activity, RemoteCallLogFragment::class.java).requireView()
        assertNotSame(shown, tab)

        assertEquals(listOf("Bob", "Dave"), texts(tab, R.id.call_display_name))
        tab.findViewById<View>(R.id.call_info_icon).performClick()
        HomeScreens.idle()
        val call = screen.supportFragmentManager.fragments.filterIsInstance<RemoteCallLogCallDetailsFragment>().single()
        assertEquals("Bob", call.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.call_log_details_toolbar).title)
        screen.supportFragmentManager.popBackStack()
        HomeScreens.idle()

        tab.findViewById<View>(R.id.voicemails_filter_button).performClick()
        HomeScreens.idle()
        assertEquals(listOf("Carol"), texts(tab, R.id.voicemail_display_name))
        // A tap on the row shows its actions.
        (tab.findViewById<View>(R.id.voicemail_display_name).parent as View).performClick()
        // The paged list diffs its new items off the main thread.
        val info = (1..20).firstNotNullOf {
            Thread.sleep(100)
            HomeScreens.idle(1)
            views(tab, R.id.voicemail_info_button).singleOrNull { it.visibility == View.VISIBLE }
        }
        info.performClick()
        HomeScreens.idle()
        val voicemail = screen.supportFragmentManager.fragments.filterIsInstance<RemoteCallLogVoiceMailDetailFragment>().single()
        assertEquals("Carol", voicemail.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.call_log_details_toolbar).title)
    }

    private fun views(root: View, id: Int): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) { if (v.id == id) out += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(root)
        return out
    }

    private fun texts(root: View, id: Int) = views(root, id).map { (it as TextView).text.toString() }
}
