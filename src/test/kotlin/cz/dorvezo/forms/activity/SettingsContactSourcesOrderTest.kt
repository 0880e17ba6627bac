package cz.dorvezo.forms.activity

import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.settings.DraggableAdapter
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Contact sources (as in SettingsSubFormJobTest, a case of its own: the app starts once per JVM): in the settings
 * form, the user drags an enabled contact source above another; the new order is saved and the list, rebuilt from it,
 * shows it.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsContactSourcesOrderTest {
    @Test
    fun draggedContactSourceOrderStaysAfterTheListReloads() {
        val activity = SettingsRows.openSettings(mapOf("cardDavUsername" to "carddav-user", "contactSources" to "dav,ws"))
        val sources = SettingsRows.views(activity.window.decorView).filterIsInstance<RecyclerView>().first()
        assertEquals(listOf("settings", "Web service"), titles(sources))

        // The user drags the web service source by its handle above the CardDAV source.
        val rows = (0 until sources.adapter!!.itemCount).mapNotNull { sources.findViewHolderForAdapterPosition(it) as? DraggableAdapter.DraggableViewHolder }
        val handle = rows[1].dragHandle
        val x = rows[1].itemView.left + handle.left + handle.width / 2f
        val y = rows[1].itemView.top + handle.top + handle.height / 2f
        val by = rows[0].itemView.top - rows[1].itemView.top - 5f
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, dy: Float, at: Long) = sources.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, x, y + dy, 0))
        send(MotionEvent.ACTION_DOWN, 0f, 0)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, by * step / 10, step * 50L)
        send(MotionEvent.ACTION_UP, by, 600)
        HomeScreens.idle(3)

        assertEquals("ws,dav", Preferences.Key<String>("contactSources").get())
        assertEquals(listOf("Web service", "settings"), titles(sources))
    }

    /** The titles of the source rows the list shows, top to bottom. */
    private fun titles(list: RecyclerView): List<String> {
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return (0 until list.adapter!!.itemCount).mapNotNull {
            (list.findViewHolderForAdapterPosition(it) as? DraggableAdapter.DraggableViewHolder)?.titleView?.text?.toString()
        }
    }
}
