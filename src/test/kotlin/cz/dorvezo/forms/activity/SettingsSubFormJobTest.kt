package cz.dorvezo.forms.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Sub-forms: in the settings form, an enabled contact source opens its own settings form (the form the engine names
 * for it); a value changed there is saved when the user goes back.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsSubFormJobTest {
    @Test
    fun enabledContactSourceOpensItsFormWhichSavesOnBack() {
        val activity = SettingsRows.openSettings(mapOf("contactSources" to "dav", "cardDavPrincipalUrl" to "https://old.example/dav"))

        val sources = find<RecyclerView>(activity.window.decorView) { true }!!
        sources.measure(0, 0); sources.layout(0, 0, 1000, 4000)
        val row = (0 until sources.adapter!!.itemCount).firstNotNullOf { sources.findViewHolderForAdapterPosition(it)
            ?.takeIf { h -> h.itemViewType == 2 } }
        row.itemView.performClick()
        HomeScreens.idle(3)
        // The widget launches the sub-form's route as an intent to the screen host, which the system starts.
        val started = shadowOf(activity).nextStartedActivity
        val host = Robolectric.buildActivity(GuiScreenActivity::class.java, started).setup().get()
        HomeScreens.idle(3)

        val field = find<EditText>(host.window.decorView) { it.text.toString() == "https://old.example/dav" }!!
        field.setText("https://new.example/dav")
        host.onBackPressedDispatcher.onBackPressed()
        HomeScreens.idle(3)
        assertEquals("https://new.example/dav", Preferences.Key<String>("cardDavPrincipalUrl").get())
    }

    private inline fun <reified T : View> find(view: View, noinline test: (T) -> Boolean): T? =
        views(view).filterIsInstance<T>().firstOrNull(test)

    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
}
