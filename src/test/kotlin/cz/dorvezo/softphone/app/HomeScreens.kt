package cz.dorvezo.softphone.app

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiScreenActivity
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.Home
import cz.dorvezo.build.engine.EnginePreferenceStore
import cz.dorvezo.build.server.ProvisioningServer
import cz.dorvezo.cloudsoftphone.InitialDownloaderService
import cz.dorvezo.cloudsoftphone.awaitDownload
import cz.dorvezo.cloudsoftphone.launchApp
import cz.dorvezo.cloudsoftphone.logIn
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager
import cz.dorvezo.preferences.GuiPreferences
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Test driver for the legacy home screen: the launcher intent opens the screen host on the login, the user logs in
 * (the settings the provisioning gives are put in the engine's store), and the Router's own intent opens the Home
 * route in the host.
 */
object HomeScreens {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Starts the app, logs in on its login screen (the provisioning server on this machine answers), with the given
     * settings in the engine's store, and opens the home screen on [route].
     */
    fun open(settings: Map<String, Any?>, route: Home = Home()): GuiScreenActivity {
        openDefaultRoute(settings)
        val intent = Router.createIntent(context) { destination(route) }.intent
        val activity = Robolectric.buildActivity(GuiScreenActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /**
     * Starts the app, logs in on its login screen (the provisioning server on this machine answers), with the given
     * settings in the engine's store, and answers the screen host the launcher intent opened, which has gone on to the
     * app's default route (the welcome wizard when the settings name its steps, else Home).
     */
    fun openDefaultRoute(settings: Map<String, Any?>): GuiScreenActivity {
        val server = ProvisioningServer(ProvisioningServer.testData()).start()
        try {
            val login = launchApp()
            settings.forEach { (name, value) -> EnginePreferenceStore.set(name, value) }
            idle()
            login.logIn("alice@acme", "wonder-1")
            check(awaitDownload() == InitialDownloaderService.DownloadState.Downloaded) { "provisioning not downloaded" }
            idle()
            return login
        } finally {
            server.close()
        }
    }

    /** The test cloud's provisioning, served from a copy with [xml] added (prefKeys defaults, function buttons...). */
    fun provisionAlso(xml: String) {
        val root = java.nio.file.Files.createTempDirectory("cloud").toFile().also { ProvisioningServer.testData().copyRecursively(it) }
        java.io.File(root, "acme/provisioning.xml").let { it.writeText(it.readText().replace("</provisioning>", "$xml</provisioning>")) }
        System.setProperty("dorvezo.cloud.data", root.path)
    }

    fun idle(seconds: Long = 2) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Logs in with [incomingCallsMode], turns reboot start on and boots, so the process is elevated and the PhoneCall
     * foreground service shows the app's status notification.
     */
    fun bootElevated(incomingCallsMode: String) {
        open(mapOf("tabOrder" to "keypad", "icm" to incomingCallsMode))
        GuiPreferences.instance().rebootStart.set(true)
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.packageName))
        idle(3)
    }

    /** The status notification the elevated process shows. */
    fun statusNotification(): Notification =
        shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(PrivilegedManager.DEFAULT_NOTIFICATION_ID)
            ?: error("no status notification posted")

    /** The legacy screen the host shows (the screen fragments are nested in the host's fragments). */
    fun home(activity: FragmentActivity): HomeActivity =
        screens(activity).filterIsInstance<HomeActivity>().firstOrNull()
            ?: error("no HomeActivity shown; fragments: ${allFragments(activity)}")

    /** The legacy screens the host holds, in the order of its fragments. */
    fun screens(activity: FragmentActivity): List<Any> = allFragments(activity).mapNotNull { screenOf(it) }

    private fun screenOf(fragment: Fragment): Any? {
        if (fragment !is cz.dorvezo.android.data.screen.ui.ScreenFragment) return null
        val info = cz.dorvezo.android.data.screen.ui.ScreenFragment::class.java.getDeclaredField("screenInfo")
            .apply { isAccessible = true }.get(fragment) ?: return null
        return info.javaClass.getMethod("getScreen").invoke(info)
    }

    /** The tab fragment of the given class among the fragments the home screen shows. */
    fun <T : HomeFragment> tab(activity: FragmentActivity, type: Class<T>): T =
        home(activity).findTabFragment(type) ?: error("no ${type.simpleName} tab")

    private fun allFragments(activity: FragmentActivity): List<Fragment> {
        val out = mutableListOf<Fragment>()
        fun walk(f: Fragment) { out += f; f.childFragmentManager.fragments.forEach(::walk) }
        activity.supportFragmentManager.fragments.forEach(::walk)
        return out
    }
}
