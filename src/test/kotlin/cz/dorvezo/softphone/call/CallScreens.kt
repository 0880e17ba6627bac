package cz.dorvezo.softphone.call

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.routes.Home
import cz.dorvezo.app.Tab
import cz.dorvezo.build.engine.EngineAccounts
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.adapter.CallAdapter
import cz.dorvezo.softphone.call.dialog.CallListDialog
import cz.dorvezo.softphone.keypad.KeypadFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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

    /**
     * The call screen as the system shows it: the Call route's intent the app started, in a task of its own; the
     * [controller] moves it through its lifecycle as the system would (covered by another screen, shown again).
     */
    class CallScreen(val activity: GuiScreenActivity, val task: ActivityManager.AppTask, val call: EngineCalls.Entry,
        val controller: ActivityController<GuiScreenActivity>)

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
        val controller = Robolectric.buildActivity(GuiScreenActivity::class.java, route).setup()
        val screen = controller.get()
        HomeScreens.idle()
        val task = ShadowAppTask.newInstance()
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply { baseIntent = route })
        shadowOf(HomeScreens.context.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
        if (answered) {
            EngineCalls.remoteAnswer(call.event)
            HomeScreens.idle()
        }
        return CallScreen(screen, task, call, controller)
    }

    /**
     * With the call screen open, the user adds a call: the Add call control leads to the keypad of [home], where the
     * typed number is cleared and [number] dialled; the remote side answers.
     */
    fun addCall(screen: CallScreen, home: GuiScreenActivity, number: String): EngineCalls.Entry {
        dialFrom(screen, home, cz.dorvezo.gui.softphone.R.string.lbl_add_call, number)
        val call = EngineCalls.all.single { it.event.remoteUser?.transportUri == number }
        EngineCalls.remoteAnswer(call.event)
        HomeScreens.idle()
        return call
    }

    /**
     * With the call screen open, the user taps the listed call control described by [control] (add call, transfer),
     * which leads to the keypad of [home]; the typed number is cleared there and [number] dialled.
     */
    fun dialFrom(screen: CallScreen, home: GuiScreenActivity, @StringRes control: Int, number: String) {
        listControl(screen.activity, control).performClick()
        HomeScreens.idle()
        val keypad = HomeScreens.tab(home, KeypadFragment::class.java).requireView()
        while (HomeScreens.tab(home, KeypadFragment::class.java).number.isNotEmpty()) {
            keypad.findViewById<View>(cz.dorvezo.gui.softphone.R.id.delete).performClick()
        }
        dial(home, number)
    }

    /**
     * The button described by [description] in the call screen's list of call controls, scrolled into view (the
     * list shows a row at a time here).
     */
    fun listControl(activity: Activity, @StringRes description: Int): View {
        val text = activity.getString(description)
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(cz.dorvezo.gui.softphone.R.id.call_control_buttons)
        val at = (list.adapter as cz.dorvezo.softphone.call.widget.CallControlButtonsAdapter).currentList
            .indexOfFirst { it.info.contentDescription == text }
        check(at >= 0) { "no control '$text' offered" }
        list.scrollToPosition(0)
        HomeScreens.idle()
        repeat(20) {
            list.findViewHolderForAdapterPosition(at)?.let { return find(it.itemView, cz.dorvezo.softphone.call.widget.CallControlImageButton::class.java)!! }
            list.scrollBy(0, 20)
            HomeScreens.idle()
        }
        error("control '$text' not laid out")
    }

    /** The call-list picker the call screen (its CallActivity, which owns the call dialogs) shows. */
    fun callList(activity: GuiScreenActivity): CallListDialog {
        fun all(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        val dialogs = HomeScreens.screens(activity).filterIsInstance<CallActivity>().single().supportFragmentManager
        return all(dialogs).filterIsInstance<CallListDialog>().single()
    }

    /** The numbers of the calls the picker lists (a conference row has none). */
    fun callListNumbers(dialog: CallListDialog): List<String?> {
        val adapter = dialog.requireView().findViewById<ListView>(cz.dorvezo.gui.softphone.R.id.callList).adapter as CallAdapter
        return (0 until adapter.count).map { (adapter.getItem(it) as? CallAdapter.CallItem)?.mEvent?.remoteUser?.transportUri }
    }

    /** Taps the picker's row of the call to [number]. */
    fun pick(dialog: CallListDialog, number: String) {
        val list = dialog.requireView().findViewById<ListView>(cz.dorvezo.gui.softphone.R.id.callList)
        val at = callListNumbers(dialog).indexOf(number)
        check(at >= 0) { "no call to $number listed" }
        list.performItemClick(list.adapter.getView(at, null, list), at, at.toLong())
        HomeScreens.idle()
    }

    /** The descriptions of the call controls the call screen offers. */
    fun listControls(activity: Activity): List<String> =
        (activity.findViewById<androidx.recyclerview.widget.RecyclerView>(cz.dorvezo.gui.softphone.R.id.call_control_buttons).adapter
            as cz.dorvezo.softphone.call.widget.CallControlButtonsAdapter).currentList.map { it.info.contentDescription }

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

    /** Taps the full-screen bottom bar's hang-up button of the call screen [activity]. */
    fun hangUp(activity: Activity) {
        val controls = find(activity.window.decorView, cz.dorvezo.softphone.call.widget.FullScreenBottomControls::class.java)
        (cz.dorvezo.softphone.call.widget.FullScreenBottomControls::class.java.getDeclaredField("mHangupButton")
            .apply { isAccessible = true }.get(controls) as View).performClick()
        HomeScreens.idle()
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

    /**
     * Opens the keypad with the microphone and camera allowed on an account that allows video, and lets Bob (300) call
     * with video; returns the call and its ringing notification (the one with a full-screen intent). [settings] are
     * further settings the provisioning gives.
     */
    fun ringWithVideo(settings: Map<String, Any?> = emptyMap()): Pair<CallEvent, Notification> {
        shadowOf(HomeScreens.context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        openKeypad(settings = settings)
        val account = EngineAccounts.ids().single()
        EngineAccounts.add(EngineAccounts.copy(EngineAccounts.xml(account)!!).apply {
            replaceChild("allowVideo", "1")
            replaceChild("videoCodecOrder", "108,99")
        })
        val incoming = EngineCalls.incoming("sip:300@sip.example.org", accountId = account, displayName = "Bob", video = true)
        HomeScreens.idle()
        return incoming to notifications().single { it.fullScreenIntent != null }
    }

    fun notifications(): List<Notification> =
        shadowOf(HomeScreens.context.getSystemService(NotificationManager::class.java)).allNotifications

    private fun clickTag(view: View, tag: String): Boolean {
        if (view.tag == tag && view.hasOnClickListeners()) return view.performClick().let { true }
        if (view is ViewGroup) for (i in 0 until view.childCount) if (clickTag(view.getChildAt(i), tag)) return true
        return false
    }
}
