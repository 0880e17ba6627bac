/*
 * Drives the Compose login from start to finish. It opens the initial selector, takes its first
 * choice, types credentials into the first two editable fields and presses the last button, then
 * lets the sign-in fail. It then counts the ScreenComposableDialogFragment instances among the
 * activity's fragments and clicks "Trust". Finally it polls the NavHostFragment's controller until
 * its current route is Home.
 */
package cz.dorvezo.android.reactive.softphone.screen.login

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import cz.dorvezo.android.data.screen.ui.ScreenComposableDialogFragment
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Compose login's failed sign-in (the login's downloader refuses an untrusted server's certificate) shows the
 * certificate dialog route once, with its content; its "Trust" button signs in again and goes on to Home.
 */
@RunWith(RobolectricTestRunner::class)
class LoginErrorDialogJobTest {
    @Test
    fun certificateDialogShowsOnceAndTrustSignsIn() {
        // The cast gives access to supportFragmentManager, which the dialog count and the
        // NavHostFragment lookup below need.
        val activity = ComposeScreens.open(ReactiveRoutes.Initial(ReactiveRoutes.Initial.NextScreen.Login())) as FragmentActivity
        ComposeScreens.click(ComposeScreens.buttons(activity)[0])
        // The fields are picked by the EditableText semantics property, so indexes 0 and 1 follow
        // the node order: username first, then password.
        val fields = ComposeScreens.nodes(activity).filter { it.config.getOrNull(SemanticsProperties.EditableText) != null }
        ComposeScreens.setText(fields[0], "carol@acme")
        ComposeScreens.setText(fields[1], "sea-3")
        ComposeScreens.click(ComposeScreens.buttons(activity).last())
        // The sign-in runs off the test's path, so the looper is idled before the fragments are
        // read.
        ComposeScreens.idle(5)

        val dialogs = ComposeScreens.fragments(activity.supportFragmentManager.fragments).filterIsInstance<ScreenComposableDialogFragment>()
        // A count of 2 or more would mean the error route was shown again for the same failure.
        assertEquals(1, dialogs.size)
        ComposeScreens.click(ComposeScreens.byText(activity, "Trust"))
        // single() throws if the activity has no NavHostFragment, or has more than one.
        val navController = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single().navController
        ComposeScreens.waitFor("Home") { navController.currentDestination?.route == ReactiveRoutes.Home::class.java.name }
    }
}
