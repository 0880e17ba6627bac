package cz.dorvezo.softphone.call.pip

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.call.widget.VideoView

object PipExt {

    /** Gets position as rect */
    fun View.getRect() = Rect(
        (left + translationX).toInt(),
        (top + translationY).toInt(),
        (right + translationX).toInt(),
        (bottom + translationY).toInt(),
    )

    /**
     * Returns visible rect of the view.
     *
     * Returns null when the view, including its translation, is not entirely inside the screen.
     */
    fun View.getVisibleRect(): Rect? {
        // Uses the translated layout rect, so a view dragged partly off screen yields null.
        val screenRect = Rect(0, 0, AndroidUtil.getScreenWidth(), AndroidUtil.getScreenHeight())
        return if (screenRect.contains(getRect())) {
            val globalVisibleRect = Rect()
            // The global rect is clipped by ancestors and expressed in window coordinates.
            getGlobalVisibleRect(globalVisibleRect)
            return globalVisibleRect
        } else {
            null
        }
    }

    /**
     * Loops through direct descendants of the ViewGroup and returns the first instance of VideoView
     */
    fun ViewGroup.getVideoView(): VideoView? {
        // Only direct children are searched, and only the first match is returned.
        return children.filterIsInstance<VideoView>().firstOrNull()
    }

    /**
     * Creates video view from inflated layout
     */
    fun Context.createVideoView(): VideoView {
        // With a null parent the XML root layout params are not applied. The caller sets them, as
        // startPreview does.
        return LayoutInflater.from(this)
            .inflate(R.layout.video_view, null) as VideoView
    }

    /**
     * Fit sizes are used as pixel width and height. Fill matches the parent.
     */
    fun PictureInPictureVideoCallPreview.PreviewScale.toLayoutParams(): ViewGroup.LayoutParams = when (this) {
        is PictureInPictureVideoCallPreview.PreviewScale.Fill -> FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        is PictureInPictureVideoCallPreview.PreviewScale.Fit -> FrameLayout.LayoutParams(
            this.size.width,
            this.size.height
        )
    }
}
