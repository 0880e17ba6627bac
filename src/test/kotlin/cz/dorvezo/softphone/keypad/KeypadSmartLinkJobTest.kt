package cz.dorvezo.softphone.keypad

import android.app.Application
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.getNavigationRequest
import cz.dorvezo.android.routes.Home
import cz.dorvezo.build.engine.EngineCalls
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation.KeypadOptions
import cz.dorvezo.libsoftphone.internal.service.NativeSmartLinkService
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.softphone.call.CallScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A smart link the engine runs that navigates to the keypad tab with an input replacing the number and a
 * press of Call opens Home on the keypad showing the number, and the keypad's call reaches the engine, once.
 */
@RunWith(RobolectricTestRunner::class)
class KeypadSmartLinkJobTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun keypadSmartLinkReplacesTheNumberAndCalls() {
        CallScreens.openKeypad()
        while (shadowOf(app).nextStartedActivity != null) { /* drop what the start opened */ }

        val options = KeypadOptions(KeypadOptions.KeypadInput("200", KeypadOptions.InputMode.Replace), KeypadOptions.KeypadButton.Call)
        NativeSmartLinkService::class.java.getDeclaredMethod("onSharedTriggeredNavigateAction", NavigateAction::class.java)
            .apply { isAccessible = true }.invoke(null, NavigateAction(TabNavigation("keypad", options))) // as the engine calls it
        HomeScreens.idle()
        val opened = generateSequence { shadowOf(app).nextStartedActivity }
            .last { it.getNavigationRequest(app.classLoader)?.destinations?.single()?.route is Home }
        val home = Robolectric.buildActivity(GuiScreenActivity::class.java, opened).setup().get()
        HomeScreens.idle()

        val keypad = HomeScreens.tab(home, KeypadFragment::class.java)
        assertEquals("200", CallScreens.find(keypad.requireView(), EditText::class.java)!!.text.toString())
        assertEquals(1, EngineCalls.all.count { it.event.remoteUser?.transportUri == "200" }) // dialled once
    }
}
