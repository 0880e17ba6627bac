package cz.dorvezo.android.reactive.softphone

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.Routes
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Test driver for the Compose screens (androidx.compose.ui.test is not on the test class path): starts the app's
 * screen activity on a route through the Router's own intent and reads the semantics of its Compose views.
 */
object ComposeScreens {
    fun open(route: Routes): Activity {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = Router.createIntent(context) { destination(route) }.intent
        val activity = Robolectric.buildActivity(GuiScreenActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /** Compose views made so far: Robolectric draws nothing, so their pending measure and layout (which composes
     *  lazy list and pager items) is run here, as the compose test rule does. */
    private val roots = mutableListOf<java.lang.ref.WeakReference<ViewRootForTest>>()

    init {
        ViewRootForTest.onViewCreatedCallback = { roots += java.lang.ref.WeakReference(it) }
    }

    fun idle(seconds: Long = 2) {
        val looper = shadowOf(Looper.getMainLooper())
        // Frames come one per 16 ms slice of the clock, as the compose test clock gives them. Unpaused, Robolectric
        // moves the clock and runs the next frame at once whenever one is asked for, so an endless animation (a bottom
        // sheet's, a progress indicator's) never lets the looper go idle. The old mode is back for the legacy screens.
        val wasPaused = ShadowChoreographer.isPaused()
        ShadowChoreographer.setPaused(true)
        try {
            repeat((seconds * 1000 / 16).toInt()) { looper.idleFor(Duration.ofMillis(16)) }
            repeat(3) {
                roots.mapNotNull { it.get() }.filter { it.view.isAttachedToWindow && it.hasPendingMeasureOrLayout }
                    .forEach { it.measureAndLayoutForTest() }
                repeat(3) { looper.idleFor(Duration.ofMillis(16)) }
            }
        } finally {
            ShadowChoreographer.setPaused(wasPaused)
        }
    }

    /** Idles (letting background work of the screen's repositories run) until [done] holds, or fails after ~10 s. */
    fun waitFor(what: String, done: () -> Boolean) {
        repeat(50) { if (done()) return; Thread.sleep(100); idle(1) }
        if (!done()) fail("timed out waiting for $what")
    }

    /** Every semantics node of every Compose view shown by the activity. */
    fun nodes(activity: Activity): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { out += node; node.children.forEach(::walk) }
        fun walkView(view: View) {
            if (view is ViewRootForTest && view.isAttachedToWindow) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) for (i in 0 until view.childCount) walkView(view.getChildAt(i))
        }
        walkView(activity.window.decorView)
        // Bottom sheets and dialogs are Compose views in windows of their own.
        roots.mapNotNull { it.get() }.filter { it.view.isAttachedToWindow && it.view.rootView != activity.window.decorView }
            .forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    /** The [T] view model that one of the activity's (nested) fragments holds, as the screen's hiltViewModel() made it. */
    inline fun <reified T : ViewModel> viewModel(activity: Activity): T =
        fragments((activity as FragmentActivity).supportFragmentManager.fragments).firstNotNullOf { fragment ->
            fragment.viewModelStore.keys().map { fragment.viewModelStore[it] }.filterIsInstance<T>().firstOrNull()
        }

    /** The given fragments and, nested, all their child fragments. */
    fun fragments(top: List<Fragment>): List<Fragment> = top + top.flatMap { fragments(it.childFragmentManager.fragments) }

    fun SemanticsNode.text(): String? = config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")

    fun texts(activity: Activity): List<String> = nodes(activity).mapNotNull { it.text() }

    fun buttons(activity: Activity): List<SemanticsNode> =
        nodes(activity).filter { it.config.getOrNull(SemanticsProperties.Role)?.toString() == "Button" }

    /** The editable text fields, in screen order. */
    fun fields(activity: Activity): List<SemanticsNode> =
        nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    fun byText(activity: Activity, text: String): SemanticsNode =
        nodes(activity).firstOrNull { it.text() == text } ?: fail("no node with text '$text' in ${texts(activity)}") as Nothing

    fun byDescription(activity: Activity, description: String): SemanticsNode =
        nodes(activity).firstOrNull { description in (it.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList()) }
            ?: fail("no node described '$description'") as Nothing

    /** Clicks the node, or the nearest clickable node around it, as a user's tap would. */
    fun click(node: SemanticsNode) {
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        val action = n?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: fail("nothing clickable at $node") as Nothing
        action()
        idle()
    }

    fun setText(node: SemanticsNode, text: String) {
        node.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        idle()
    }
}
