package cz.dorvezo.forms.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.routes.forms.Settings
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.forms.widget.ButtonWidget
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Test steps shared by the tests of screens that a row of the settings form opens (the forms test data's settings.json).
 */
internal object SettingsRows {
    /**
     * Logs in, opens the settings form and taps its button row titled [title]; gives the intent by which the row's
     * route starts the screen host.
     */
    fun tap(title: String): Intent {
        val activity = openSettings(mapOf("cardDavUsername" to "carddav-user"))
        while (shadowOf(activity).nextStartedActivity != null) { /* drop what the start opened */ }
        views(activity.window.decorView).first { (it.getTag(R.id.forms_widget) as? ButtonWidget)?.title == title }
            .performClick()
        HomeScreens.idle(3)
        return shadowOf(activity).nextStartedActivity
    }

    /** Logs in with the engine preferences [settings] set (past the wizard) and opens the settings form. */
    fun openSettings(settings: Map<String, String>): GuiScreenActivity {
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission") + settings)
        activity.appNavigator.navigateTo {
            destination(Settings())
            transition(NavigationTransition.None)
        }
        HomeScreens.idle(3)
        return activity
    }

    /** Starts the screen host as the system would for [intent]; each call is a new host, as on reopening. */
    fun open(intent: Intent): GuiScreenActivity =
        Robolectric.buildActivity(GuiScreenActivity::class.java, Intent(intent)).setup().get().also { HomeScreens.idle(3) }

    fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
}
