package cz.dorvezo.softphone.call

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.keypad.KeypadFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask

/**
 * Test driver for calls: the provisioned app with a SIP account opens on its keypad tab (single tap dials a voice
 * call, or the [DialAction] a test names), and the user dials a number there.
 */
object CallScreens {
    /** Opens the keypad tab; [settings] are further settings the provisioning gives. */
    fun openKeypad(dialAction: DialAction = DialAction.VOICE_CALL, settings: Map<String, Any?> = emptyMap()): GuiScreenActivity {
        if (EngineAccounts.ids().isEmpty()) {
            EngineAccounts.add(Xml.toXml("account", mapOf("username" to "alice", "host" to "sip.example.org")))
        }
        return HomeScreens.open(
            mapOf("tabOrder" to "keypad", "userTabOrder" to "", "dialActionOnTap" to dialAction) + settings,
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

    /** The call screen as the system shows it: the Call route's intent the app started, in a task of its own. */
    class CallScreen(val activity: GuiScreenActivity, val task: ActivityManager.AppTask, val call: EngineCalls.Entry)

    /**
     * Dials [number] on the keypad, opens the call screen the app started for the call in a task of its own (as the
     * system would), and, when [answered], lets the remote side answer. A test that sets more up first passes the
     * keypad it opened as [home].
     */
    fun openCallScreen(number: String, answered: Boolean = true, home: GuiScreenActivity = openKeypad()): CallScreen {
        dial(home, number)
        val call = EngineCalls.all.single { it.event.remoteUser?.transportUri == number }
        val app = shadowOf(HomeScreens.context as Application)
        val route = generateSequence { app.nextStartedActivity }.firstOrNull { it.data?.toString()?.startsWith("task://call") == true }
            ?: error("the call screen was not started")
        val screen = Robolectric.buildActivity(GuiScreenActivity::class.java, route).setup().get()
        HomeScreens.idle()
        val task = ShadowAppTask.newInstance()
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply { baseIntent = route })
        shadowOf(HomeScreens.context.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
        if (answered) {
            EngineCalls.remoteAnswer(call.event)
            HomeScreens.idle()
        }
        return CallScreen(screen, task, call)
    }

    fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** The shown view whose content description is the string [description] (a call control button). */
    fun control(activity: Activity, @StringRes description: Int): View {
        val text = activity.getString(description)
        return findAll(activity.window.decorView).firstOrNull { it.contentDescription?.toString() == text && it.isShown }
            ?: error("no shown control '$text'")
    }

    /** Touches [view] down and up, as a finger does (touch listeners run, then the click). */
    fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        HomeScreens.idle()
    }

    private fun findAll(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { findAll(view.getChildAt(it)) } else emptyList()

    fun notifications(): List<Notification> =
        shadowOf(HomeScreens.context.getSystemService(NotificationManager::class.java)).allNotifications

    private fun clickTag(view: View, tag: String): Boolean {
        if (view.tag == tag && view.hasOnClickListeners()) return view.performClick().let { true }
        if (view is ViewGroup) for (i in 0 until view.childCount) if (clickTag(view.getChildAt(i), tag)) return true
        return false
    }
}
