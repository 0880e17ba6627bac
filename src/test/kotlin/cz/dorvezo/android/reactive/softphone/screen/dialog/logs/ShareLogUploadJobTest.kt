/*
 * Starts a JDK HttpServer on a loopback port chosen by the OS; it queues each request body posted
 * to /support. The test writes a temporary provisioning XML with troubleshooting turned on and its
 * target set to that server, and a system property points the shadow initial screen service at
 * that file. The app is opened, the share-log dialog is reached without a transition, and logs are
 * reported with a description. The test then waits for the server to receive the log and for the
 * dialog to show success. The finally block clears the property and stops the server so later
 * tests see neither.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.logs

import com.sun.net.httpserver.HttpServer
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.routes.ReactiveRoutes
import cz.dorvezo.android.routing.NavigationTransition
import cz.dorvezo.build.engine.ShadowNativeInitialScreenService
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The share-log dialog (`ReactiveRoutes.HandleLogFileDialog`) of an app whose bundled provisioning has troubleshooting
 * post logs to a support server: the user picks "report logs", types a description and sends; the server receives the
 * log and the dialog says done.
 */
@RunWith(RobolectricTestRunner::class)
class ShareLogUploadJobTest {
    @Test
    fun reportLogPostsTheLogToTheSupportServerAndShowsSuccess() {
        // A blocking queue, because the server's handler thread adds bodies while the test thread
        // waits on poll.
        val received = LinkedBlockingQueue<String>()
        // Port 0 lets the OS pick a free port; the real port is read back from server.address when
        // the target URL is built.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/support") { exchange ->
                exchange.use { received += it.requestBody.readBytes().decodeToString(); it.sendResponseHeaders(200, -1) }
            }
            start()
        }
        val provisioning = File.createTempFile("initial", ".xml").apply {
            deleteOnExit()
            writeText("<initialScreen><troubleshootingMode>1</troubleshootingMode><troubleshootingTarget>" +
                "http://${server.address.hostString}:${server.address.port}/support</troubleshootingTarget></initialScreen>")
        }
        System.setProperty(ShadowNativeInitialScreenService.BUNDLED_PROPERTY, provisioning.path)
        try {
            val activity = ComposeScreens.open(ReactiveRoutes.Initial(ReactiveRoutes.Initial.NextScreen.Login())) as GuiScreenActivity
            activity.appNavigator.navigateTo {
                destination(ReactiveRoutes.HandleLogFileDialog)
                transition(NavigationTransition.None)
            }
            ComposeScreens.idle(3)

            ComposeScreens.click(ComposeScreens.byText(activity, "Report logs"))
            ComposeScreens.setText(ComposeScreens.fields(activity).single(), "Calls drop after a minute")
            ComposeScreens.click(ComposeScreens.byText(activity, "Send"))

            // poll returns null if no request arrives within 10 s, and the next assertion reports
            // that case.
            val posted = received.poll(10, TimeUnit.SECONDS)
            assertNotNull("the support server got no log", posted)
            // The body must start with the typed description and also carry the mock log text, so
            // the description is sent ahead of the log.
            assertTrue(posted, posted.startsWith("Calls drop after a minute") && posted.contains("Mock initial downloader logs"))
            ComposeScreens.waitFor("the upload's success") { "Post log success" in ComposeScreens.texts(activity) }
        } finally {
            System.clearProperty(ShadowNativeInitialScreenService.BUNDLED_PROPERTY)
            server.stop(0)
        }
    }
}
