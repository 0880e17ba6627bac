/*
 * Seeds the dial-action storage shadow with one action and opens the CustomDialActions route in
 * the started app. It then taps the action's row, renames it in the editor and presses Done. Both
 * the shadow's stored XML and the list's visible label must show the new name. Rows are found by
 * their label text, not by position, through a depth-first walk of the view tree.
 */
package cz.dorvezo.forms.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.routes.forms.CustomDialActions
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.build.engine.ShadowInstanceDialActionStorage
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Custom dial actions: the list shows the dial actions the engine stores; a row opens its editor with the
 * action's name, and a changed name is saved to the engine by Done and shows in the list on return.
 */
@RunWith(RobolectricTestRunner::class)
class CustomDialActionEditJobTest {
    @Test
    fun renamedDialActionIsSavedByDoneAndListed() {
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission"))
        // The XML holds a display name and one rewriting rule with an overrideDialAction action;
        // the returned id is used to read the stored XML back after Done.
        val id = ShadowInstanceDialActionStorage.add(Xml.parse("<dialAction><displayName>Via office</displayName>" +
            "<rewriting><rule><actions><action type=\"overrideDialAction\"/></actions></rule></rewriting></dialAction>")!!)
        // No transition, then idle(3), lets the list settle before its views are searched.
        activity.appNavigator.navigateTo {
            destination(CustomDialActions())
            transition(NavigationTransition.None)
        }
        HomeScreens.idle(3)

        (text(activity, "Via office").parent.parent as View).performClick()
        HomeScreens.idle(3)
        // single fails unless exactly one field holds the old name, so only the editor's name
        // field can match.
        views(activity.window.decorView).filterIsInstance<EditText>().single { it.text.toString() == "Via office" }.setText("Via home")
        views(activity.window.decorView).filterIsInstance<Toolbar>().first().menu.performIdentifierAction(R.id.action_done, 0)
        HomeScreens.idle(3)

        assertEquals("Via home", ShadowInstanceDialActionStorage.xml(id)!!.getChildValue("displayName"))
        // Finding the new name as a plain TextView shows the list rebuilt its row on return.
        assertEquals(View.VISIBLE, text(activity, "Via home").visibility)
    }

    /**
     * EditText is a TextView, so it is excluded to avoid matching the editor's own field.
     */
    private fun text(activity: GuiScreenActivity, text: String): TextView =
        views(activity.window.decorView).filterIsInstance<TextView>().first { it !is EditText && it.text.toString() == text }

    /**
     * Yields the view itself, then each child's subtree in index order; a view that is not a
     * ViewGroup ends the recursion with an empty sequence.
     */
    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
}
