/*
 * Registers the renderer as a preview with a video surface repository only while it has a surface,
 * is attached to a window and is visible, and unregisters it once any of these stops holding. Each
 * lifecycle and surface callback first lets SurfaceViewRenderer do its own work, then re-evaluates
 * the condition. Subclasses supply the repository and the scaling setup.
 */
package cz.dorvezo.libsoftphone.video

import android.content.Context
import android.view.SurfaceHolder
import android.util.AttributeSet
import android.view.View
import org.webrtc.SurfaceViewRenderer

abstract class RepositoryBoundVideoView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : SurfaceViewRenderer(context, attrs) {

    /**
     * Tracks whether addPreview has been called without a matching removePreview, so repeated
     * callbacks never add or remove twice in a row.
     */
    private var attachedToRepository = false
    private var hasSurface = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachOrDetachToRepository()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachOrDetachToRepository()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        attachOrDetachToRepository()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        super.surfaceCreated(holder)
        hasSurface = true
        attachOrDetachToRepository()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        super.surfaceDestroyed(holder)
        hasSurface = false
        attachOrDetachToRepository()
    }

    private fun attachOrDetachToRepository() {
        val shouldAttach = shouldAttachToRepository()
        if (shouldAttach != attachedToRepository) {
            attachedToRepository = shouldAttach
            if (shouldAttach) {
                attachToRepository()
            } else {
                detachFromRepository()
            }
        }
    }

    private fun attachToRepository() {
        // Scaling is set up again on every attach, before the view is handed to the repository.
        setupScaling()
        getVideoSurfaceRepository().addPreview(this)
    }

    private fun detachFromRepository() {
        getVideoSurfaceRepository().removePreview(this)
    }

    private fun shouldAttachToRepository(): Boolean {
        if (!hasSurface) return false
        // A null window token means the view is not attached to a window.
        if (windowToken == null) return false
        if (visibility != View.VISIBLE) return false
        return true
    }

    protected abstract fun getVideoSurfaceRepository(): VideoSurfaceRepository
    protected abstract fun setupScaling()
}
