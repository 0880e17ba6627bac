/*
 * Drives number rewriting through the rewritingSettings form. Row 0 opens the rules screen, its
 * add button opens the rule editor, and two selection sheets pick a condition and an action before
 * Done returns to the list. Going back must persist the rule in the "rewriting" preference;
 * reopening row 0 must list it again, and row 1's test screen must rewrite a number with it. Each
 * row starts a new GuiScreenActivity from its recorded intent, which openRow builds by hand.
 * Screens are located by reading each ScreenFragment's private screenInfo and calling its
 * getScreen by reflection.
 */
package cz.dorvezo.forms.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.ui.ScreenFragment
import cz.dorvezo.android.routes.forms.Settings
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.forms.widget.Widget
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.softphone.app.HomeScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/**
 * Number rewriting: a settings row opens the rules; the user adds a rule (starts with 00 → replace with +) picked
 * in the condition and action sheets; leaving keeps the rules, reopening lists them, and the test row rewrites a
 * number with them.
 */
@RunWith(RobolectricTestRunner::class)
class NumberRewritingJobTest {
    @Test
    fun addedRuleIsKeptListedAgainAndRewritesTheTestNumber() {
        val activity = HomeScreens.openDefaultRoute(mapOf("initialWizardSteps" to "MicrophonePermission"))
        activity.appNavigator.navigateTo {
            destination(Settings.fromFormName("rewritingSettings", "@settings"))
            transition(NavigationTransition.None)
        }
        HomeScreens.idle(3)

        // Declared as var because host and rules are replaced after each reopening.
        var host = openRow(activity, 0)
        var rules = screenView(host, NumberRewritingActivity::class.java)
        // An empty adapter confirms the test starts with no rules.
        assertEquals(0, find<RecyclerView>(rules) { true }!!.adapter!!.itemCount)
        find<FloatingActionButton>(rules) { true }!!.performClick()
        HomeScreens.idle(3)

        val edit = screen(host, RewritingRuleEditActivity::class.java)
        val editView = screenView(host, RewritingRuleEditActivity::class.java)
        // The last two ImageButtons in the editor are taken as the add-condition and add-action
        // buttons, in that order.
        val (addCondition, addAction) = views(editView).filterIsInstance<ImageButton>().toList().takeLast(2)
        pick(host, edit, addCondition, 0) // starts with
        // After the condition is picked, the first EditText receives the prefix 00.
        find<EditText>(editView) { true }!!.setText("00")
        pick(host, edit, addAction, 0) // replace with
        // The last EditText is the replacement field the picked action added.
        views(editView).filterIsInstance<EditText>().last().setText("+")
        // Done is sent straight to the editor's menu handler through a RoboMenuItem instead of a
        // toolbar.
        edit.onMenuItemSelected(RoboMenuItem(R.id.action_done))
        HomeScreens.idle(3)

        rules = screenView(host, NumberRewritingActivity::class.java)
        // The single row shows the condition as "startsWith 00" and the action as "~ +".
        assertEquals(listOf("startsWith 00", "~ +"), rowTexts(rules))
        host.onBackPressedDispatcher.onBackPressed()
        HomeScreens.idle(3)
        // Only the presence of a rule element is checked, not its content.
        assertTrue(Preferences.Key<String>("rewriting").get().contains("<rule>"))

        host = openRow(activity, 0)
        assertEquals(listOf("startsWith 00", "~ +"), rowTexts(screenView(host, NumberRewritingActivity::class.java)))

        host = openRow(activity, 1)
        val test = screenView(host, RewritingTestActivity::class.java)
        // 00420123 starts with 00, so the rule replaces those two digits with +, giving +420123,
        // which must appear in a non-editable TextView.
        find<EditText>(test) { true }!!.setText("00420123")
        assertTrue(views(test).any { it is TextView && it !is EditText && it.text.toString() == "+420123" })
    }

    /** Taps the settings row [index]; its form opens in a new screen host, which the system starts. */
    private fun openRow(activity: GuiScreenActivity, index: Int): GuiScreenActivity {
        views(activity.window.decorView).filter { it.getTag(R.id.forms_widget) is Widget && it.isClickable }
            .elementAt(index).performClick()
        HomeScreens.idle(3)
        // setup runs create, start and resume on the new host before its content is searched.
        val host = Robolectric.buildActivity(GuiScreenActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        HomeScreens.idle(3)
        return host
    }

    /** Taps [add] and picks the sheet's item [position]. */
    private fun pick(host: FragmentActivity, edit: RewritingRuleEditActivity, add: View, position: Int) {
        add.performClick()
        HomeScreens.idle(3)
        // single fails if there is not exactly one RuleSelectionDialog.
        val sheet = edit.supportFragmentManager.fragments.filterIsInstance<RuleSelectionDialog>().single()
        val list = find<RecyclerView>(sheet.requireDialog().window!!.decorView) { true }!!
        // Measuring and laying out a 1000 by 4000 area lets the RecyclerView bind view holders;
        // without layout, findViewHolderForAdapterPosition finds none.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        HomeScreens.idle(3)
    }

    private fun rowTexts(rules: View): List<String> {
        val list = find<RecyclerView>(rules) { true }!!
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        // Exactly one item makes the texts read from position 0 belong to the only rule.
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        return listOf(R.id.number_rewriting_rule_condition, R.id.number_rewriting_rule_action)
            .map { row.findViewById<TextView>(it).text.toString() }
    }

    /**
     * The last matching screen wins, so with several of one class stacked the newest is returned.
     */
    private fun <T> screen(activity: FragmentActivity, type: Class<T>): T =
        type.cast(screenFragments(activity).map { it.second }.last { type.isInstance(it) })

    /**
     * Returns the view of the fragment hosting the last screen of that type; screenFragments has
     * already dropped fragments without a view.
     */
    private fun screenView(activity: FragmentActivity, type: Class<*>): View =
        screenFragments(activity).last { type.isInstance(it.second) }.first.requireView()

    private fun screenFragments(activity: FragmentActivity): List<Pair<Fragment, Any?>> {
        val out = mutableListOf<Fragment>()
        // walk collects fragments depth-first, each parent before its child fragments.
        fun walk(f: Fragment) { out += f; f.childFragmentManager.fragments.forEach(::walk) }
        activity.supportFragmentManager.fragments.forEach(::walk)
        // screenInfo is private, so it is made accessible before it is read.
        val field = ScreenFragment::class.java.getDeclaredField("screenInfo").apply { isAccessible = true }
        // Fragments whose screenInfo is null are dropped; each pair holds the fragment and
        // whatever getScreen returns.
        return out.filterIsInstance<ScreenFragment>().mapNotNull { f ->
            field.get(f)?.let { f to it.javaClass.getMethod("getScreen").invoke(it) }
        }.filter { it.first.view != null }
    }

    /**
     * Returns the first view of type T in the subtree, the view itself included, that passes test,
     * or null.
     */
    private inline fun <reified T : View> find(view: View, noinline test: (T) -> Boolean): T? =
        views(view).filterIsInstance<T>().firstOrNull(test)

    private fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
}
