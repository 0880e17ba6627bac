/*
 * Holds mutable picture-in-picture settings and converts them into platform
 * PictureInPictureParams. Only the options the running API level supports are set, and aspect
 * ratios that fail the range check are dropped.
 */
package cz.dorvezo.android.data.screen.ui.pip

import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.graphics.Rect
import android.os.Build
import android.util.Rational

data class PictureInPictureParamsCompat(
    var pipRect: Rect? = null,
    var aspectRatio: Rational? = null,
    var autoTransitionToPip: Boolean = false,
    var pipActions: List<RemoteAction>? = null,
    var pipCloseAction: RemoteAction? = null,
) {
    internal fun toApiParams(): PictureInPictureParams {
        val builder = PictureInPictureParams.Builder()
        builder.setSourceRectHint(this.pipRect)

        // Left unset when no valid ratio can be found, rather than passing an out-of-range value.
        resolveAspectRatio()?.let {
            builder.setAspectRatio(it)
        }

        // Auto-enter and seamless resize exist only from Android S; seamless resize is always
        // turned on there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setAutoEnterEnabled(autoTransitionToPip)
            builder.setSeamlessResizeEnabled(true)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            builder.setCloseAction(pipCloseAction)
        }
        builder.setActions(pipActions)
        return builder.build()
    }

    internal fun resolveAspectRatio(): Rational? {
        // A valid explicit ratio wins; otherwise the rect's size is used. For example, a 1920x1080
        // rect gives 16:9, about 1.78, which passes, while 100x300 gives about 0.33, which fails
        // and yields null.
        aspectRatio?.takeIf { isValid(it) }?.let { return it }
        pipRect?.takeIf { it.width() > 0 && it.height() > 0 }?.let {
            Rational(it.width(), it.height()).takeIf { rect -> isValid(rect) }?.let { rational -> return rational }
        }
        return null
    }

    private fun isValid(ratio: Rational): Boolean {
        val value = ratio.toFloat()
        // Accepted range is 1:2.39 to 2.39:1
        return value in 0.41841003f..2.39f
    }
}
