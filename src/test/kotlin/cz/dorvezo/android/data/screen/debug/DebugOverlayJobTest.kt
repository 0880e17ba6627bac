/*
 * Starts the whole app, picks the login screen from the screens shown, and registers a debug
 * overlay on it backed by a one-row state flow. It then collects every TextView text under the
 * window's decor view. The overlay's title appears as the registration key after a triangle sign,
 * followed by its rows.
 */
package cz.dorvezo.android.data.screen.debug

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cz.dorvezo.cloudsoftphone.LoginActivity
import cz.dorvezo.cloudsoftphone.launchApp
import cz.dorvezo.softphone.app.HomeScreens
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Debug overlay: an overlay the shown screen registers (the login, after the app's start) appears over the
 * screen host's content with its title and rows.
 */
@RunWith(RobolectricTestRunner::class)
class DebugOverlayJobTest {
    @Test
    fun overlayOfTheShownScreenAppearsOverTheContent() {
        val activity = launchApp()
        HomeScreens.idle()
        // single() fails the test unless exactly one LoginActivity is among the shown screens.
        val login = HomeScreens.screens(activity).filterIsInstance<LoginActivity>().single()

        // The login screen is also passed as the owner, so whether the overlay shows depends on
        // the lifecycle state of that screen.
        login.registerOverlay("login", login, MutableStateFlow<DebugOverlay>(object : DebugOverlay {
            override val rows = listOf("cloud id empty")
        }))
        shadowOf(Looper.getMainLooper()).idle()

        val texts = texts(activity.window.decorView)
        // The message lists every text found, so a failure shows what the view tree held.
        assertTrue(texts.toString(), texts.containsAll(listOf("\u25BC login", "cloud id empty")))
    }

    /**
     * A depth-first walk in child order; a view that is neither a TextView nor a ViewGroup adds
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
