package cz.dorvezo.cloudsoftphone.chime.data

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoRenderView
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The render target bound to one video tile; it hands the stream on to every view added with
 * [addVideoSink], so one tile can show in several places. It is [isActive] while it has views and
 * has not been released.
 */
class VideoStreamBroadcaster : VideoRenderView {

    private val videoViews = CopyOnWriteArraySet<VideoStreamView>()

    private var released = false

    val isActive: Boolean
        get() = !released && videoViews.isNotEmpty()

    fun addVideoSink(view: VideoStreamView) {
        released = false
        videoViews.add(view)
    }

    fun removeVideoSink(view: VideoStreamView) {
        videoViews.remove(view)
    }

    fun getVideoViews(): Collection<VideoStreamView> = ArrayList(videoViews)

    /**
     * Releases every view and forgets them.
     */
    fun releaseViews() {
        videoViews.forEach { if (it.isActive) it.release() }
        videoViews.clear()
    }

    /**
     * Releases the views and marks the broadcaster as no longer in use.
     */
    fun release() {
        releaseViews()
        released = true
    }
}
