package cz.dorvezo.android.reactive.softphone.screen.login.host.composable

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext

/**
 * While [mode] is true, the window of the hosting activity is marked secure, so its content is
 * hidden from screenshots and the recent-apps preview. The flag is cleared again when [mode]
 * turns false or this leaves the composition.
 */
@Composable
fun SetSecureMode(mode: Boolean) {
    val activity = LocalContext.current.findActivity()
    DisposableEffect(activity, mode) {
        val window = activity?.window
        if (mode) window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        onDispose {
            if (mode) window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
