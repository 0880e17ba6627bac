/*
 * Sets content twice on a DecorViewControllerImpl built over a fully set-up activity. It then
 * checks that contentView returns the very instance passed second.
 */
package cz.dorvezo.android.data.screen.decor

import android.app.Activity
import android.view.View
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A screen's decor: setting content again replaces the earlier content in the same decor.
 */
@RunWith(RobolectricTestRunner::class)
class DecorViewControllerImplTest {
    @Test
    fun secondSetContentViewReplacesTheContent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The two-argument callback is ignored, so only the controller's own handling of content
        // is exercised.
        val controller = DecorViewControllerImpl(activity) { _, _ -> }
        controller.setContentView(View(activity))
        val second = View(activity)

        controller.setContentView(second)

        assertSame(second, controller.contentView)
    }
}
