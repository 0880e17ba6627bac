/*
 * Checks that a MediaCodecEncoder that has been stopped ignores later frames, blank frames and
 * bitrate changes. A shadow codec supplies an input surface so that construction can succeed.
 * stoppedEncoder registers a hardware AVC encoder, builds the encoder, stops it and waits for its
 * thread to end. Each test then makes one call on the stopped encoder.
 */
package cz.dorvezo.libsoftphone.video

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.view.Surface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.webrtc.VideoFrame

/** The encoder after stop has released it on its thread: later calls do nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [MediaCodecEncoderTest.ShadowSurfaceMediaCodec::class])
class MediaCodecEncoderTest {
    /** A codec with an input surface, as on a device (Robolectric's gives none). */
    @Implements(MediaCodec::class)
    class ShadowSurfaceMediaCodec : ShadowMediaCodec() {
        /**
         * Listed in the class's Config shadows, so every MediaCodec in these tests returns this
         * surface.
         */
        @Implementation
        protected fun createInputSurface(): Surface = Surface(SurfaceTexture(0))
    }

    /** A camera frame's buffer that counts its holders. */
    private class Buffer : VideoFrame.Buffer {
        /**
         * Starts at 1 for the frame's owner; if it is still 1 after onFrame, the encoder neither
         * kept nor released a reference.
         */
        var refs = 1
        override fun getWidth() = 640
        override fun getHeight() = 480
        override fun toI420() = throw UnsupportedOperationException()
        override fun retain() { refs++ }
        override fun release() { refs-- }
        override fun cropAndScale(x: Int, y: Int, w: Int, h: Int, sw: Int, sh: Int) = throw UnsupportedOperationException()
    }

    private fun stoppedEncoder(): MediaCodecEncoder {
        // Added to the shadow codec list before construction, so the encoder finds a hardware AVC
        // encoder that takes surface input.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("hw.avc").setIsEncoder(true).setIsHardwareAccelerated(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480))
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)).build()).build())
        val encoder = MediaCodecEncoder(VideoCallConfig(), null, null)
        // Found by name before stop, because after stop the thread may already be gone; join waits
        // at most 5000 ms for the release.
        val encodeThread = Thread.getAllStackTraces().keys.first { it.name == "MediaCodecEncoder" }
        encoder.stop()
        encodeThread.join(5000)
        return encoder
    }

    @Test
    fun aCameraFrameAfterStopIsLeftToItsOwner() {
        val buffer = Buffer()
        stoppedEncoder().onFrame(VideoFrame(buffer, 0, 0))
        assertEquals(1, buffer.refs)
    }

    @Test
    fun aBlankFrameAfterStopIsIgnored() {
        // Passes as long as no exception is thrown.
        stoppedEncoder().onBlankFrame()
    }

    @Test
    fun aBitrateChangeAfterStopKeepsTheBitrateInEffect() {
        // The return value is the bitrate still in effect, not the requested 500000.
        assertEquals(1048576, stoppedEncoder().setDesiredBitrate(500000))
    }
}
