package cz.dorvezo.android.data.screen.debug

import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Rules of the debug overlay (the screen host attaches its view; no screen of the app registers an overlay):
 * an attached registry shows each overlay's title and rows while its owner is resumed, a new value of the same overlay
 * replaces its rows, and a paused owner's overlay is removed.
 */
@RunWith(RobolectricTestRunner::class)
class DebugOverlayRegistryTest {
    private class Owner : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
    }

    @Test
    fun overlayShowsItsRowsWhileTheOwnerIsResumed() {
        val parent = FrameLayout(ApplicationProvider.getApplicationContext<Context>())
        val registry = DebugOverlayRegistryImpl().apply { attachToView(parent) }
        val owner = Owner().apply { lifecycle.currentState = Lifecycle.State.RESUMED }
        val source = MutableStateFlow<DebugOverlay>(rows("codec opus"))

        registry.registerOverlay("call", owner, source)
        idle()
        assertEquals(listOf("\u25BC call", "codec opus"), texts(parent))

        source.value = rows("codec g722", "rtt 40 ms")
        idle()
        assertEquals(listOf("\u25BC call", "codec g722", "rtt 40 ms"), texts(parent))

        owner.lifecycle.currentState = Lifecycle.State.STARTED
        idle()
        assertEquals(emptyList<String>(), texts(parent))
    }

    private fun rows(vararg text: String) = object : DebugOverlay {
        override val rows = text.toList()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun texts(parent: FrameLayout): List<String> {
        val container = parent.getChildAt(0) as ViewGroup
        return (0 until container.childCount).map { (container.getChildAt(it) as TextView).text.toString() }
    }
}
