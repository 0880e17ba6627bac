/*
 * Shows a full-screen view over a Robolectric activity, then recreates that activity, and counts
 * the fragments its fragment manager holds before and after. Every step idles the main looper, so
 * fragment transactions posted to it have run before a count is read. The host activity implements
 * DecorInsetsOwner with a controller that does nothing.
 */
package cz.dorvezo.util

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cz.dorvezo.android.data.screen.decor.DecorInsetsController
import cz.dorvezo.android.data.screen.decor.DecorInsetsOwner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * The full screen view: shown over its activity, and closed when that activity is recreated, as its content (the
 * caller's view) is not kept.
 */
@RunWith(RobolectricTestRunner::class)
class FullScreenFragmentTest {
    class Host : FragmentActivity(), DecorInsetsOwner {
        /**
         * A dynamic proxy answers each call on the controller interface with a default value: 0
         * for an int return, false for a boolean, and null otherwise.
         */
        override val insetsController = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DecorInsetsController::class.java)) { _, m, _ ->
            when (m.returnType) { Int::class.javaPrimitiveType -> 0; Boolean::class.javaPrimitiveType -> false; else -> null }
        } as DecorInsetsController
    }

    @Test
    fun aShownFullScreenIsClosedWhenItsActivityIsRecreated() {
        val activity = Robolectric.buildActivity(Host::class.java).setup()
        // The getter reads activity.get() on every access, so after recreate() it counts the new
        // activity's fragments, not the destroyed one's.
        val owner = object : FragmentManagerOwner { override val supportFragmentManager: FragmentManager get() = activity.get().supportFragmentManager }
        FullScreenFragment.getFullScreen().showFullScreen(View(activity.get()), owner, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, owner.supportFragmentManager.fragments.size)

        activity.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, owner.supportFragmentManager.fragments.size)
    }
}
