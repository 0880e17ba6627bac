package cz.dorvezo.cloudsoftphone

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import ch.belviria.daler.android.R
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.build.engine.ShadowNativeInitialScreenService
import cz.dorvezo.build.server.ProvisioningServer
import cz.dorvezo.camera.CameraXController
import cz.dorvezo.qrcode.QRCodeActivity
import cz.dorvezo.qrcode.QRScanningProcessor
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.startup.Embryo
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The user's path to the login: the launcher intent opens the screen host on the default route, the UI selector, and
 * the legacy choice leads on to the login screen.
 */
internal fun launchApp(): GuiScreenActivity {
    val context = ApplicationProvider.getApplicationContext<Context>()
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
    val activity = Robolectric.buildActivity(GuiScreenActivity::class.java, launch).setup().get()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    ComposeScreens.click(ComposeScreens.buttons(activity)[1])
    return activity
}

/** Types the credentials into the login screen and submits them. */
internal fun Activity.logIn(cloudId: String, password: String) {
    findViewById<EditText>(R.id.cloud_id).setText(cloudId)
    findViewById<EditText>(R.id.password).setText(password)
    findViewById<android.view.View>(R.id.submit_container).performClick()
}

/**
 * Runs the main looper task by task until the initial download leaves its running states (the engine answers from a
 * worker), and stops there, before the screens that follow.
 */
internal fun awaitDownload(timeoutMs: Long = 10_000): InitialDownloaderService.DownloadState {
    val service = Embryo.getService(InitialDownloaderService::class.java)
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.nanoTime() + timeoutMs * 1_000_000
    var sawRunning = service.downloadState.value.isInProgress
    while (System.nanoTime() < end) {
        if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        val state = service.downloadState.value
        if (state.isInProgress) sawRunning = true
        if (sawRunning && !state.isInProgress) return state
    }
    return service.downloadState.value
}

/**
 * Opens the scanner from the login's scan button and hands it [codes] as scanned (no camera here: they go to the
 * scanner's result listener), then runs [after]. The scanner closes before its camera provider settles (there is no
 * camera here). Then CameraXController's provider listener either throws the CancellationException of the future it
 * cancelled itself, or (when the provider settled first with no camera) reports the failure to the closed camera
 * fragment, which throws. That one camera exception is let through, once, and [after] runs again.
 */
internal fun <T> FragmentActivity.scan(codes: List<String>, after: () -> T): T {
    findViewById<View>(R.id.scan_layout).performClick()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    val scanner = HomeScreens.screens(this).filterIsInstance<QRCodeActivity>().single()
    val processor = QRCodeActivity::class.java.getDeclaredField("mQRScanningProcessor").apply { isAccessible = true }.get(scanner)
    (QRScanningProcessor::class.java.getDeclaredField("mOnQrCodeResultListener").apply { isAccessible = true }
        .get(processor) as QRScanningProcessor.OnQrCodeResultListener).onQrCodeSuccess(ArrayList(codes))
    return try {
        after()
    } catch (e: IllegalStateException) { // CancellationException is one
        if (e.stackTrace.none { it.className.startsWith(CameraXController::class.java.`package`.name) }) throw e
        after()
    }
}

/**
 * The local provisioning server, and the bundled initial provisioning src/test/resources/initial/<name>.xml that the
 * login screens read at start; both end with the test.
 */
class BundledLogin(name: String) : ExternalResource() {
    val server = ProvisioningServer(ProvisioningServer.testData())
    private val file = File("src/test/resources/initial/$name.xml")

    override fun before() {
        server.start()
        System.setProperty(ShadowNativeInitialScreenService.BUNDLED_PROPERTY, file.absolutePath)
    }

    override fun after() {
        server.close()
        System.clearProperty(ShadowNativeInitialScreenService.BUNDLED_PROPERTY)
    }
}
