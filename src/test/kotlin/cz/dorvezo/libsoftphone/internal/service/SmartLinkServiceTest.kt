package cz.dorvezo.libsoftphone.internal.service

import cz.dorvezo.libsoftphone.data.SmartLink
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation
import cz.dorvezo.libsoftphone.data.SmartLink.NavigateAction.TabNavigation.KeypadOptions
import cz.dorvezo.libsoftphone.internal.service.SmartLinkService.DidHandleAction
import cz.dorvezo.libsoftphone.internal.service.SmartLinkService.HandlerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Rules the smart links rest on: an action handed to Home as JSON comes back equal (the serializers are written out
 * by hand), malformed JSON gives null; foreground callbacks run first and a Yes among them skips the background ones;
 * the native callback is enabled with the first registration and disabled after the last disposal.
 */
@RunWith(RobolectricTestRunner::class)
class SmartLinkServiceTest {
    @Test
    fun encodedActionDecodesToTheSameAction() {
        val service = SmartLinkServiceImpl()
        val keypad = SmartLink.NavigateAction(
            TabNavigation("keypad", KeypadOptions(KeypadOptions.KeypadInput("200", KeypadOptions.InputMode.Append), KeypadOptions.KeypadButton.Call))
        )
        val quit = SmartLink.QuitAction(SmartLink.QuitAction.QuitMode.Restart)

        assertEquals(keypad, service.decodeSmartLinkAction(service.encodeSmartLinkAction(keypad)))
        assertEquals(quit, service.decodeSmartLinkAction(service.encodeSmartLinkAction(quit)))
        assertNull(service.decodeSmartLinkAction("{\"type\":\"nowhere\"}"))
    }

    @Test
    fun foregroundYesSkipsBackgroundAndNativeCallbackFollowsRegistrations() {
        val native = mutableListOf<Boolean>()
        val calls = mutableListOf<String>()
        val binding = CallbackBinding<String> { native += it }
        var foregroundAnswer = DidHandleAction.No
        val foreground = binding.registerCallback(HandlerType.Foreground) { calls += "fg $it"; foregroundAnswer }
        val background = binding.registerCallback(HandlerType.Background) { calls += "bg $it"; DidHandleAction.No }

        assertFalse(binding.invokeCallbacks("a"))
        foregroundAnswer = DidHandleAction.Yes
        assertTrue(binding.invokeCallbacks("b"))
        assertEquals(listOf("fg a", "bg a", "fg b"), calls)

        foreground.dispose()
        assertEquals(listOf(true), native)
        background.dispose()
        assertEquals(listOf(true, false), native)
    }
}
