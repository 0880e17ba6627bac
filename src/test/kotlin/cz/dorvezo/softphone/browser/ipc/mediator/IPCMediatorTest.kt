/*
 * Two Robolectric tests build an IPCMediatorImpl from a scope builder, install it on a WebView
 * whose shadow records every evaluated script and the JavaScript interfaces added to it, and drive
 * it by calling the bridge's onMessage with JSON requests. Answers are checked as scripts that
 * post to the page's message channel. They show up only after the main looper runs, so each
 * message is followed by idle(). The first test checks the order installTo, then onPageStarted,
 * then messages, then close.
 */
package cz.dorvezo.softphone.browser.ipc.mediator

import android.content.Context
import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.build.host.ShadowScriptRecordingWebView
import cz.dorvezo.softphone.browser.ipc.data.ManagerUsecase
import cz.dorvezo.util.FileChooser
import cz.dorvezo.util.FileChooserOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

/**
 * The IPC mediator between a page and the engine: the page's bridge is added when installed, the page's messages
 * reach the engine only once a page has started, the engine's answers go to the page's channel, and closing removes
 * the bridge; a contact or file request the tab has no picker for is answered as canceled.
 */
@RunWith(RobolectricTestRunner::class)
class IPCMediatorTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun pageMessagesReachTheEngineOnlyAfterThePageStartedAndCloseRemovesTheBridge() {
        val webView = WebView(context)
        val page = Shadow.extract<ShadowScriptRecordingWebView>(webView)
        val mediator = IPCMediatorImpl(
            IPCMediatorScope.Builder(context).withWebViewToken("browser").withManagerUsecase(ManagerUsecase.General)
                .withIPCCapability(DefaultDeviceInfo(context)).build()
        )
        mediator.installTo(webView, IPCScope.Dorvezo)
        val bridge = page.getJavascriptInterface("_AndroidInterface") as IPCWebViewInterface

        bridge.onMessage("""{"id": 1, "method": "devicePerformanceProfile"}""")
        idle()
        // The request with id 1 arrived before onPageStarted, so not even an answer to it was
        // evaluated.
        assertTrue(page.evaluated.isEmpty())

        mediator.onPageStarted(webView)
        // single() also fails if any other script, such as a late answer to id 1, was evaluated
        // besides the channel setup.
        assertTrue(page.evaluated.single().contains("window.dorvezo = { messageChannel: new MessageChannel() }"))
        bridge.onMessage("""{"id": 2, "method": "devicePerformanceProfile"}""")
        idle()
        val answer = page.evaluated.last()
        assertTrue(answer, answer.startsWith("window.dorvezo.messageChannel.port1.postMessage({\"id\":2,\"result\":"))

        mediator.close()
        assertNull(page.getJavascriptInterface("_AndroidInterface"))
        bridge.onMessage("""{"id": 3, "method": "devicePerformanceProfile"}""")
        idle()
        // The last script is still the answer to id 2, so the bridge object the test kept produces
        // no answers after close.
        assertEquals(answer, page.evaluated.last())
    }

    @Test
    fun pickerRequestsTheTabCannotServeAreCanceled() {
        val webView = WebView(context)
        val page = Shadow.extract<ShadowScriptRecordingWebView>(webView)
        // A FileChooserOwner whose fileChooser is null stands for a tab with no file picker.
        val noChooser = object : FileChooserOwner { override val fileChooser: FileChooser? = null }
        val mediator = IPCMediatorImpl(
            IPCMediatorScope.Builder(context).withWebViewToken("browser").withManagerUsecase(ManagerUsecase.General)
                .withIPCCapability(DefaultSelectFiles(context, noChooser)).build()
        )
        mediator.installTo(webView, IPCScope.Dorvezo)
        mediator.onPageStarted(webView)
        val bridge = page.getJavascriptInterface("_AndroidInterface") as IPCWebViewInterface

        bridge.onMessage("""{"id": 1, "method": "selectContacts"}""")
        idle()
        // The payload holds just the keys canceled and id, so the page can match the cancel to its
        // request.
        assertEquals("""{"canceled":true,"id":1}""", answer(page))
        bridge.onMessage("""{"id": 2, "method": "selectFiles", "accept": ["image/*"]}""")
        idle()
        assertEquals("""{"canceled":true,"id":2}""", answer(page))
    }

    /**
     * Strips the postMessage wrapper and leaves the JSON payload:
     * "window.dorvezo.messageChannel.port1.postMessage({...});" becomes "{...}".
     */
    private fun answer(page: ShadowScriptRecordingWebView) =
        page.evaluated.last().removePrefix("window.dorvezo.messageChannel.port1.postMessage(").removeSuffix(");")

    /**
     * Runs the tasks queued on the main looper, where the mediator's answers are posted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
