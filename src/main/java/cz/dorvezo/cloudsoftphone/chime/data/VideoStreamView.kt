package cz.dorvezo.cloudsoftphone.chime.data

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoScalingType
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger

/**
 * A surface showing one video stream. It is [isActive] while its surface exists and it has not
 * been released; [mirror] flips it horizontally (local front camera).
 */
class VideoStreamView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SurfaceView(context, attrs), SurfaceHolder.Callback {

    private var logger: Logger? = null

    var scalingType: VideoScalingType = VideoScalingType.AspectFill

    var mirror: Boolean = false
        set(value) {
            field = value
            scaleX = if (value) -1f else 1f
        }

    var isActive: Boolean = false
        private set

    private var released = false

    init {
        holder.addCallback(this)
    }

    fun setLogger(logger: Logger) {
        this.logger = logger
    }

    /**
     * Frees the view's stream resources; it becomes inactive until a new surface is created.
     */
    fun release() {
        released = true
        isActive = false
        logger?.debug(TAG, "Video view released")
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        released = false
        isActive = true
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        isActive = false
    }

    private companion object {
        const val TAG = "VideoStreamView"
    }
}
