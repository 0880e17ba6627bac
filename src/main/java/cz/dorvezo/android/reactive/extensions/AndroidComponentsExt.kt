/*
 * Groups small standalone Android helpers: a Flow of matching broadcast intents, bitmap copying
 * and re-encoding, WebView feature checks, teardown and disabling, resource lookup by name,
 * guarded activity launch, and ActionMode dismissal on navigation. The helpers that register a
 * receiver or listener also remove it themselves.
 */
package cz.dorvezo.android.reactive.extensions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.ActionMode
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView

import androidx.annotation.RawRes
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun broadcastFlowFor(
    context: Context,
    intentFilter: IntentFilter,
): Flow<Intent> = callbackFlow {
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // trySendBlocking blocks the receiver's thread until the intent fits in the channel
            // buffer, rather than dropping it.
            trySendBlocking(intent)
        }
    }
    ContextCompat.registerReceiver(
        context,
        receiver,
        intentFilter,
        ContextCompat.RECEIVER_NOT_EXPORTED
    )
    // Runs when the collector cancels or the flow closes, so each collection unregisters its own
    // receiver.
    awaitClose {
        context.unregisterReceiver(receiver)
    }
}

fun Bitmap.copy(): Bitmap = copy(
    config ?: Bitmap.Config.ARGB_8888,
    true
)

fun Bitmap.compress(
    quality: Int,
    format: Bitmap.CompressFormat,
    recycle: Boolean = false,
): Bitmap {
    // Encodes and then decodes the bitmap, so the result shows the loss caused by format and
    // quality. The source is recycled only after its bytes have been written.
    val byteArray = ByteArrayOutputStream().use { outputStream ->
        compress(format, quality, outputStream)
        outputStream.toByteArray()
    }
    if (recycle) {
        recycle()
    }
    return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
}

@Suppress("InvalidPackageDeclaration")
val WebView.isAvailable: Boolean
    get() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)

fun WebView.destroyWhenDetached() {
    addOnAttachStateChangeListener(
        object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {

            }

            override fun onViewDetachedFromWindow(v: View) {
                // Removes itself before calling destroy, so the WebView is destroyed only on its
                // first detach.
                v.removeOnAttachStateChangeListener(this)
                destroy()
            }
        }
    )
}

fun WebView.disable(disable: Boolean) {
    // When disabled, a listener that returns true consumes every touch and the view is dimmed to
    // half opacity. Re-enabling clears the listener and restores full opacity.
    val touchCaptured = if (disable) {
        { _: View, _: MotionEvent -> true }
    } else {
        null
    }
    setOnTouchListener(touchCaptured)
    alpha = if (disable) {
        0.5f
    } else {
        1.0f
    }
}

/**
 * Returns the resource ID for a given resource name.
 *
 * This function uses the `resources.getIdentifier` method under the hood, with the
 * provided resource ID name [resIdName], resource type [resType], and application
 * package name.
 *
 * @param resIdName The name of the resource ID.
 * @param resType The type of the resource (e.g., "drawable", "string").
 * @return The resource ID as an integer. If the resource is not found, 0 is returned.
 * @see Resources.getIdentifier
 */
@Throws(Resources.NotFoundException::class)
@RawRes
fun Context.resIdByName(resIdName: String?, resType: String): Int {
    // A null name throws NotFoundException, while a name that does not exist still returns 0 from
    // getIdentifier.
    resIdName ?: throw Resources.NotFoundException()
    return resources.getIdentifier(resIdName, resType, packageName)
}

fun Intent.launchIfSupported(context: Context) =
    resolveActivity(context.packageManager)?.let { context.startActivity(this) }

fun ActionMode.dismissOnNavigation(navController: NavController) {
    // The destination is captured when this is called. The action mode is finished, and the
    // listener removed, only on a change to a destination with a different id, so a notification
    // carrying the same destination is ignored.
    val currentDestination = navController.currentDestination
    navController.addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {
        override fun onDestinationChanged(
            controller: NavController,
            destination: NavDestination,
            arguments: Bundle?
        ) {
            if (currentDestination == null || destination.id != currentDestination.id) {
                finish()
                navController.removeOnDestinationChangedListener(this)
            }
        }
    })
}
