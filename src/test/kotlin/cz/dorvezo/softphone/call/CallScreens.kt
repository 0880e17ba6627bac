package cz.dorvezo.softphone.call

import android.app.Notification
import android.app.NotificationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.keypad.KeypadFragment
import org.robolectric.Shadows.shadowOf

/**
 * Test driver for calls: the provisioned app with a SIP account opens on its keypad tab (single tap dials a voice
 * call), and the user dials a number there.
 */
object CallScreens {
    fun openKeypad(): GuiScreenActivity {
        if (EngineAccounts.ids().isEmpty()) {
            EngineAccounts.add(Xml.toXml("account", mapOf("username" to "alice", "host" to "sip.example.org")))
        }
        return HomeScreens.open(
            mapOf("tabOrder" to "keypad", "userTabOrder" to "", "dialActionOnTap" to DialAction.VOICE_CALL),
            Home.showTab(Tab.KEYPAD.tag),
        )
    }

    /** Types [number] on the keypad's digit buttons and taps the call button once. */
    fun dial(activity: GuiScreenActivity, number: String) {
        val root = HomeScreens.tab(activity, KeypadFragment::class.java).requireView()
        number.forEach { digit -> check(clickTag(root, digit.toString())) { "no key $digit" } }
        val call = root.findViewById<View>(cz.dorvezo.gui.softphone.R.id.call)
        val t = SystemClock.uptimeMillis()
        call.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        call.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        HomeScreens.idle()
    }

    fun notifications(): List<Notification> =
        shadowOf(HomeScreens.context.getSystemService(NotificationManager::class.java)).allNotifications

    private fun clickTag(view: View, tag: String): Boolean {
        if (view.tag == tag && view.hasOnClickListeners()) return view.performClick().let { true }
        if (view is ViewGroup) for (i in 0 until view.childCount) if (clickTag(view.getChildAt(i), tag)) return true
        return false
    }
}
