/*
 * Lets the app be started from a main function. main runs the StartApp class through JUnitCore,
 * prints each failure, and exits with 0 or 1. The test builds the manifest's launcher activity
 * under Robolectric and prints the startup state and default route even if setup throws. It then
 * runs the main looper for 3 seconds, prints the view tree, and saves a screenshot when native
 * graphics are on.
 */
package cz.dorvezo.build

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.io.File
import java.time.Duration

/**
 * Starts the app under Robolectric outside surefire: the application of the merged manifest, then its launcher
 * activity, and prints what the first screen shows. Run: see README ("Start the app").
 */
fun main() {
    // Robolectric's native graphics ship for x86-64 only: there the first screen is also saved as target/start.png.
    if (System.getProperty("os.arch") in setOf("amd64", "x86_64")) System.setProperty("robolectric.graphicsMode", "NATIVE")
    // The class's RobolectricTestRunner sets up the Android environment just as it would in a test
    // run.
    val result = JUnitCore.runClasses(StartApp::class.java)
    result.failures.forEach { println("START FAILED: ${it.message}\n${it.trace}") }
    // A non-zero exit code lets the calling shell detect a failed start.
    System.exit(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        println("Application: ${context.javaClass.name}")
        // This fallback intent has no component, so it always reaches the error on the next line.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val name = launch.component?.className ?: error("no launcher activity in the manifest")
        println("Launcher activity: $name")
        // Class.forName returns an untyped class; the cast assumes the manifest names an Activity.
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<out Activity>
        val activity = try {
            Robolectric.buildActivity(type, launch).setup().get()
        } finally {
            println("Startup state: ${cz.dorvezo.startup.Embryo.startupHandler.lifecycle.currentState}")
            println("Default route: ${cz.dorvezo.android.data.screen.routing.Router.defaultRoute}")
        }
        // Advances the looper clock by 3 seconds and runs the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        printTree(activity.window.decorView, "")
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") saveScreenshot(activity.window.decorView)
    }

    private fun saveScreenshot(view: View) {
        // Both sizes are forced to at least 1, since createBitmap rejects a zero width or height,
        // which a view that was never laid out would have.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }

    private fun printTree(view: View, indent: String) {
        // runCatching covers ids that have no resource entry, because getResourceEntryName throws
        // for them.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? android.widget.TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        // The walk is depth-first, and each level adds two spaces of indent.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ")
    }
}
