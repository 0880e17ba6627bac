package cz.dorvezo.forms.activity

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Do-not-disturb rules: the settings form's rules row (see the forms test data) opens the default account's rules;
 * rules made on the new rule form are listed, a row swiped left is deleted, and the rules the account keeps show again
 * when the rules screen is opened anew.
 */
@RunWith(RobolectricTestRunner::class)
class DndRulesJobTest {
    @Test
    fun addedRulesAreListedSwipedAwayAndReadBackOnReopening() {
        val opened = SettingsRows.tap("Do-not-disturb rules")

        val host = SettingsRows.open(opened)
        addRule(host, "Night")
        addRule(host, "Weekend")
        assertEquals(listOf("Night", "Weekend"), rows(host))

        swipeLeft(list(host), 0)
        assertEquals(listOf("Weekend"), rows(host))

        assertEquals(listOf("Weekend"), rows(SettingsRows.open(opened)))
    }

    private fun addRule(host: GuiScreenActivity, comment: String) {
        HomeScreens.screens(host).filterIsInstance<DndRulesActivity>().last().contentView!!
            .findViewById<View>(cz.dorvezo.gui.softphone.R.id.fab).performClick()
        HomeScreens.idle(3)
        val form = HomeScreens.screens(host).filterIsInstance<NewDndRuleActivity>().last().contentView!!
        form.findViewById<EditText>(cz.dorvezo.gui.softphone.R.id.edittext_comment).setText(comment)
        form.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_done, 0)
        HomeScreens.idle(3)
    }

    private fun list(host: GuiScreenActivity): RecyclerView =
        HomeScreens.screens(host).filterIsInstance<DndRulesActivity>().last().contentView!!
            .findViewById<RecyclerView>(cz.dorvezo.gui.softphone.R.id.dnd_rules_list).apply {
                measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
                layout(0, 0, 1000, 2000)
            }

    private fun rows(host: GuiScreenActivity): List<String> = list(host).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(cz.dorvezo.gui.softphone.R.id.main_view).text.toString() }
    }

    /** A finger drawn slowly leftwards over most of the row, as ItemTouchHelper takes a swipe. */
    private fun swipeLeft(list: RecyclerView, position: Int) {
        val row = list.getChildAt(position)
        val y = (row.top + row.bottom) / 2f
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, at: Long) =
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, x, y, 0))
        send(MotionEvent.ACTION_DOWN, 900f, 0)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, 900f - step * 80f, step * 100L)
        send(MotionEvent.ACTION_UP, 100f, 1100)
        HomeScreens.idle(3)
    }
}
