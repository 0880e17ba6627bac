/*
 * Logs in as bob@acme and checks what the finished download leaves behind. The stored
 * provisioning.xml must equal the file the server serves from its test data. A theme.xml must
 * exist under ThemeUtil.themePath. The theme repository, reached through a Hilt entry point, must
 * report the zip's login text colour and its background image. A downloaded theme zip must be
 * recorded in CloudphonePreferences.
 */
package cz.dorvezo.cloudsoftphone

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.build.server.ProvisioningServer
import cz.dorvezo.preferences.CloudphonePreferences
import cz.dorvezo.theme.ThemeUtil
import dagger.hilt.android.EntryPointAccessors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * A good login's initial download keeps the cloud's provisioning, hands the user's external provisioning to the
 * engine's settings and applies the cloud's theme zip (colours from theme.xml, images from its drawable folder).
 */
@RunWith(RobolectricTestRunner::class)
class ProvisioningTest {
    private val server = ProvisioningServer(ProvisioningServer.testData()).start()

    @After
    fun stop() = server.close()

    @Test
    fun theDownloadKeepsTheProvisioningAndAppliesTheTheme() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        launchApp().logIn("bob@acme", "builder-2")
        assertEquals(InitialDownloaderService.DownloadState.Downloaded, awaitDownload())

        // The expected text is read from the server's own test data under acme/, the cloud code of
        // the login. Any rewriting of the file on the app side fails the equality below.
        val served = File(ProvisioningServer.testData(), "acme/provisioning.xml").readText()
        assertEquals(served, File(context.getDir("data", Context.MODE_PRIVATE), "provisioning.xml").readText())
        assertTrue(File(ThemeUtil.themePath, "theme.xml").exists())

        // No injection happens in the test class. The repository comes from the entry point
        // interface declared inside CloudphoneInitialDownloaderServiceImpl.
        val themeRepository = EntryPointAccessors.fromApplication(
            context, CloudphoneInitialDownloaderServiceImpl.CloudphoneInitialDownloaderServiceImplEntryPoint::class.java,
        ).themeRepository
        // theme.xml gives CSPLoginText as RGBA #12345678.
        assertEquals(Color.argb(0x78, 0x12, 0x34, 0x56), themeRepository.getColor(Theme.Colors.CSPLoginText).value)
        val background = themeRepository.getImage(Theme.Images.CSPLoginBackground).value
        // The image must come back as a BitmapDrawable whose bitmap is 4 pixels wide. The message
        // prints the drawable when either check fails.
        assertTrue(background.toString(), background is BitmapDrawable && background.bitmap.width == 4)
        assertTrue(CloudphonePreferences.getDownloadedThemeZip() != null)
    }
}
