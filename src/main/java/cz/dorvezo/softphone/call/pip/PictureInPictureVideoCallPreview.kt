package cz.dorvezo.softphone.call.pip

import android.graphics.PointF
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureModeDispatcher
import cz.dorvezo.android.data.screen.ui.pip.PictureInPictureParamsCompat
import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.data.StreamAvailability
import cz.dorvezo.softphone.call.pip.PipExt.createVideoView
import cz.dorvezo.softphone.call.pip.PipExt.getVideoView
import cz.dorvezo.softphone.call.pip.PipExt.getVisibleRect
import cz.dorvezo.softphone.call.pip.PipExt.toLayoutParams

/**
 * Handles showing video call preview and picture in picture experience.
 *
 * When entering picture in picture, the [PictureInPictureVideoCallPreview] will ensure smooth transition of video content from your regular call screen to picture in picture or vice versa.
 *
 * [mContainer] is a container that holds our video view and ensures it is properly sized inside of our picture in picture window.
 */
class PictureInPictureVideoCallPreview(
        private val mContainer: FrameLayout,
        private val pipDispatcher: PictureInPictureModeDispatcher,
        initialTranslation: PointF = PointF()
) {
    /**
     * Created once, so the drag position is kept across enableFloating(false) and
     * enableFloating(true) for this preview.
     */
    private val floatingBehavior = PictureInPictureViewFloatingBehavior(initialTranslation)
    /**
     * Starts disposed so the first startPreview registers the picture in picture handler.
     */
    private var pipModeHandle = Disposable.disposed()

    fun startPreview(streamAvailability: StreamAvailability, previewScale: PreviewScale) {
        var videoView = mContainer.getVideoView()
        if (videoView == null) {
            videoView = mContainer.context.createVideoView()
        }

        videoView.setIncomingViewVisibility(if (streamAvailability.incoming) View.VISIBLE else View.GONE)
        videoView.setOutgoingViewVisibility(if (streamAvailability.outgoing) View.VISIBLE else View.GONE)
        // The video view is added only when the container is empty. A view already in the
        // container is reused rather than added twice.
        if (mContainer.childCount == 0) {
            mContainer.addView(videoView)
        }

        // The view is looked up again so the params go to whichever video view the container
        // actually holds.
        mContainer.getVideoView()?.layoutParams = previewScale.toLayoutParams()

        // Registers only once, so calling startPreview again does not stack handlers.
        if (pipModeHandle.isDisposed) {
            pipModeHandle = pipDispatcher.onPictureInPictureModeRequested {
                // The rect is computed when picture in picture is requested, so it reflects the
                // current drag position. It is null while the container is partly off screen.
                it.enterPictureInPictureMode(PictureInPictureParamsCompat(mContainer.getVisibleRect()))
            }
        }
    }

    /**
     * Removing the views means the next startPreview inflates a fresh video view and registers
     * again.
     */
    fun stopPreview() {
        mContainer.removeAllViews()
        pipModeHandle.dispose()
    }

    fun enableFloating(floating: Boolean) {
        if (floating) {
            floatingBehavior.applyTo(mContainer)
        } else {
            floatingBehavior.removeFrom(mContainer)
        }
    }

    fun isPictureInPicture(): Boolean {
        return pipDispatcher.pictureInPictureUiState.isInPictureInPicture
    }

    sealed interface PreviewScale {

        data class Fit(val size: Size) : PreviewScale

        data object Fill : PreviewScale
    }
}
