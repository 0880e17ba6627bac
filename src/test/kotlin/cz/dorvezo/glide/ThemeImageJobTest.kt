/*
 * Checks that a theme image name is resolved through the engine. The engine's getImage function is
 * stubbed to record each requested name and return a 7 by 5 PNG. The name is resolved into an
 * image asset request and loaded with Glide. The test passes if the engine was asked once for that
 * name and the decoded bitmap has the PNG's size.
 */
package cz.dorvezo.glide

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import com.bumptech.glide.Glide
import cz.dorvezo.ali.Deserializer
import cz.dorvezo.build.engine.EngineNative
import cz.dorvezo.data.asset.ThemedAssetRequestResolver
import cz.dorvezo.jni.GuiJni
import cz.dorvezo.jni.internal.GuiJniBridge
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.glide.asImageAsset
import cz.dorvezo.softphone.app.HomeScreens
import cz.dorvezo.theme.AssetContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * Theme images by name: a name the app's theme doesn't hold (as the engine's function buttons give for their icons)
 * is loaded through Glide from the engine's theme store, by the loader the app's Glide module registers.
 */
@RunWith(RobolectricTestRunner::class)
class ThemeImageJobTest {
    @Test
    fun aNamedThemeImageIsLoadedFromTheEngine() {
        val activity = HomeScreens.open(emptyMap())
        // A blank 7 by 5 ARGB image encoded as PNG by ImageIO, so the decoded bitmap's size can be
        // compared.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB), "png", it) }.toByteArray()
        // transferToNative is reached by reflection; invoke with a null receiver calls it as a
        // static method, and it gives the GuiJni whose theme functions are stubbed.
        val jni = GuiJniBridge::class.java.getDeclaredMethod("transferToNative").apply { isAccessible = true }.invoke(null) as GuiJni
        val asked = mutableListOf<Any>()
        EngineNative.serve(jni.theme.getImage) { name -> asked += name; AssetContent(Deserializer(png), "image/png") }

        val image = ThemedAssetRequestResolver.resolveImageAssetRequest(AssetRequest.themeAsset("CustomFunctionIcon"))
        val load = Glide.with(activity).asImageAsset().load(image).submit()
        // Glide loads on background threads and delivers on the main looper, so the loop idles
        // that looper every 20 ms for up to ten seconds of real time.
        val end = System.nanoTime() + 10_000_000_000
        while (!load.isDone && System.nanoTime() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

        val bitmap = (load.get() as BitmapDrawable).bitmap
        // A list, not a set, so a second request for the same name would fail the test.
        assertEquals(listOf<Any>("CustomFunctionIcon"), asked)
        assertEquals(7 to 5, bitmap.width to bitmap.height)
    }
}
