/*
 * Feeds WebRTC video frames into a hardware MediaCodec encoder through an EGL surface and hands
 * each encoded buffer to a callback. The constructor creates the codec, its input surface, an EGL
 * context shared with the parent, and a dedicated encode HandlerThread. Start, frame delivery and
 * stop are all posted to that thread, so GL calls and release run in the order they were queued.
 * Once started, a separate drain thread loops while mRunning is true, copying output buffers to
 * the callback, and when the flag drops it stops and releases the codec itself. Only the newest
 * undrawn frame is kept, so a slow encoder drops frames rather than queueing them.
 */
package cz.dorvezo.libsoftphone.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.video.providers.OutgoingVideoDataProvider;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.EglBase;
import org.webrtc.GlRectDrawer;
import org.webrtc.RendererCommon;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.VideoFrameDrawer;
import org.webrtc.VideoLogProvider;

public class MediaCodecEncoder {

    private final Log LOG = VideoLogProvider.createLog(this);
    /**
     * Longest wait per dequeueOutputBuffer call, 100 ms, which also bounds how long the drain loop
     * takes to notice mRunning turning false.
     */
    private static final int DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 100_000;
    /**
     * How long releaseInternal waits for the drain thread to finish releasing the codec before
     * treating the release as timed out.
     */
    private static final int MEDIA_CODEC_RELEASE_TIMEOUT_MS = 5000;
    /**
     * True from a successful start until releaseInternal; the drain loop and every encode and
     * parameter call read it to decide whether the codec may be used.
     */
    private final AtomicBoolean mRunning = new AtomicBoolean();
    /**
     * Set by start and cleared by stop, so a start runnable still queued when stop is called
     * returns without starting.
     */
    private final AtomicBoolean mStartPending = new AtomicBoolean();
    /**
     * Guards mPendingFrame, which onFrame writes from the caller's thread and encodeFrame and
     * releaseInternal take on the encode thread.
     */
    private final Object mFrameLock = new Object();
    /**
     * Kept as a field so stop can remove exactly this queued runnable by identity.
     */
    private final Runnable mStartRunnable = this::startInternal;
    private final Runnable mReleaseRunnable = this::releaseInternal;

    private static MediaCodecEncoder runningInstance;
    /**
     * Shared by all instances and incremented each time a release times out.
     */
    private static int codecErrors;

    private MediaCodec mMediaCodec;
    private Surface mInputSurface;
    private EglBase mEglBase;
    private VideoFrameDrawer mFrameDrawer;
    private RendererCommon.GlDrawer mDrawer;
    private VideoCallConfig mConfig;
    private OutgoingVideoDataProvider.OnDataReadyCallback mOnDataReadyCallback;
    private HandlerThread mEncodeThread;
    private Handler mEncodeHandler;
    private Thread mOutputDrainThread;
    /**
     * Latest frame retained by onFrame and not yet drawn; at most one is held, and whichever
     * method takes it out owes it one release.
     */
    private VideoFrame mPendingFrame;

    public MediaCodecEncoder(final VideoCallConfig config,
                             final OutgoingVideoDataProvider.OnDataReadyCallback callback,
                             final EglBase.Context parentEglContext) {
        this(config, callback, parentEglContext, null);
    }

    public MediaCodecEncoder(
            final VideoCallConfig config,
            final OutgoingVideoDataProvider.OnDataReadyCallback callback,
            final EglBase.Context parentEglContext,
            final RendererCommon.GlDrawer drawer) {
        mConfig = config;
        mOnDataReadyCallback = callback;
        mEncodeThread = new HandlerThread("MediaCodecEncoder");
        mEncodeThread.start();
        mEncodeHandler = new Handler(mEncodeThread.getLooper());

        // Throws rather than leaving a half-built encoder when the factory yields no codec for the
        // configured mime type.
        mMediaCodec = new EncoderFactory().createCodec(mConfig);
        if (mMediaCodec == null) {
            throw new IllegalStateException("Failed to create video encoder for " + mConfig.mimeType);
        }

        // CONFIG_RECORDABLE selects an EGL config usable with a MediaCodec input surface, and
        // sharing the parent context lets texture frames made there be drawn here.
        mEglBase = EglBase.create(parentEglContext, EglBase.CONFIG_RECORDABLE);
        try {
            mInputSurface = mMediaCodec.createInputSurface();
            mEglBase.createSurface(mInputSurface);
        } catch (RuntimeException e) {
            releaseCodecDirectly();
            mMediaCodec = null;
            if (mInputSurface != null) {
                mInputSurface.release();
                mInputSurface = null;
            }
            mEglBase.release();
            mEglBase = null;
            mEncodeThread.quitSafely();
            mEncodeThread = null;
            mEncodeHandler = null;
            throw new IllegalStateException("Failed to initialize encoder input surface", e);
        }

        mFrameDrawer = new VideoFrameDrawer();
        mDrawer = drawer != null ? drawer : new GlRectDrawer();
    }

    /**
     * Posting to the encode thread makes makeCurrent bind EGL there; after release has cleared the
     * handler this only logs a warning.
     */
    public void start() {
        Handler handler = mEncodeHandler;
        if (handler == null) {
            LOG.warning("Encoder thread is not available, cannot start");
            return;
        }
        mStartPending.set(true);
        handler.post(mStartRunnable);
    }

    public void stop() {
        final Handler handler = mEncodeHandler;
        if (handler == null) {
            return;
        }
        // Cancel any pending start and schedule the release to run after the queued
        // encodeFrame/encodeBlankFrame runnables. This preserves the normal stop flow
        // and avoids waiting on the encode HandlerThread from the caller.
        mStartPending.set(false);
        handler.removeCallbacks(mStartRunnable);
        handler.post(mReleaseRunnable);
    }

    /**
     * Runs on the encode thread. makeCurrent binds EGL to this thread, so the GL calls in
     * encodeFrame and encodeBlankFrame draw into the codec surface. mRunning becomes true just
     * before the drain thread starts. If codec.start throws, it stays false but the pending flag is
     * still cleared.
     */
    private void startInternal() {
        // A stop between start and this runnable clears the flag, so the start is skipped.
        if (!mStartPending.get()) {
            return;
        }

        // A second start while already running only clears the flag.
        if (mRunning.get()) {
            mStartPending.set(false);
            return;
        }

        MediaCodec codec = mMediaCodec;
        if (codec == null) {
            LOG.warning("Encoder codec is null, cannot start");
            mStartPending.set(false);
            return;
        }

        try {
            codec.start();
            mEglBase.makeCurrent();
            mOutputDrainThread = createOutputThread();
            // Raised before the drain thread starts, so its loop does not see false and exit at once.
            mRunning.set(true);
            mOutputDrainThread.start();
        } finally {
            mStartPending.set(false);
        }
    }

    /**
     * Queues a red frame on the encode thread; ignored after release.
     */
    public void onBlankFrame() {
        final Handler handler = mEncodeHandler;
        if (handler == null) {
            return;
        }
        handler.post(this::encodeBlankFrame);
    }

    /**
     * Retaining the frame keeps it valid after the caller drops its own reference. Each posted
     * encodeFrame takes whatever is pending at that moment, so several posts can collapse into one
     * draw and the later runs find nothing and return.
     */
    public void onFrame(final VideoFrame frame) {
        final Handler handler = mEncodeHandler;
        if (handler == null) {
            return;
        }
        synchronized (mFrameLock) {
            if (mPendingFrame != null) {
                // Drop older frames to avoid unbounded queue growth
                mPendingFrame.release();
            }
            mPendingFrame = frame;
            frame.retain();
        }
        if (!handler.post(this::encodeFrame)) {
            // The encode thread has quit after release: not running, so encodeFrame only releases
            // the frame retained above.
            encodeFrame();
        }
    }

    /**
     * Takes the pending frame under the lock but draws outside it, so onFrame is never blocked by
     * GL work; swapBuffers with the frame timestamp submits the drawn image to the codec surface
     * with that time.
     */
    private void encodeFrame() {
        VideoFrame frameToEncode;
        synchronized (mFrameLock) {
            frameToEncode = mPendingFrame;
            if (frameToEncode == null) {
                return;
            }
            mPendingFrame = null;
        }
        if (!mRunning.get()) {
            frameToEncode.release(); // Release before removing because we retained it in onFrame()
            LOG.warning("Not started, returning");
            return;
        }
        try {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            mFrameDrawer.drawFrame(frameToEncode, mDrawer, null);
            this.mEglBase.swapBuffers(frameToEncode.getTimestampNs());
        } catch (RuntimeException e) {
            // A drawing failure is logged and the frame dropped while the encoder keeps running;
            // the finally block still releases the frame.
            LOG.error("encodeFrame failed", e);
        } finally {
            // Release before removing because we retained it in onFrame()
            frameToEncode.release();
        }
    }

    /**
     * Returns false without drawing when not running, true after submitting a frame.
     */
    private boolean encodeBlankFrame() {
        if (!mRunning.get()) {
            LOG.warning("Not started, returning");
            return false;
        }

        // Draw a red frame
        GLES20.glClearColor(1, 0, 0, 1);
        // The clear colour stays set on this EGL context, so later glClear calls in encodeFrame
        // also clear to red before drawing.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Uptime scaled to microseconds and then nanoseconds: 1500 ms becomes 1,500,000 µs and
        // 1,500,000,000 ns, so precision is whole milliseconds.
        long timestampNs = TimeUnit.MICROSECONDS.toNanos(SystemClock.uptimeMillis() * 1000);

        this.mEglBase.swapBuffers(timestampNs);

        return true;
    }

    /**
     * Returns true only for a buffer flagged end of stream, and that path returns before
     * releaseOutputBuffer; every other buffer it copies out yields false.
     */
    private boolean writeVideoEncodedBuffer(int index, MediaCodec.BufferInfo bufferInfo) {
        if (index < 0) {
            LOG.error("Output buffer should not have negative index: " + index);
            return false;
        }
        // Get data from buffer
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            return true;
        }

        ByteBuffer outputBuffer = this.mMediaCodec.getOutputBuffer(index);
        if (outputBuffer == null) {
            LOG.debug("OutputBuffer was null.");
            return false;
        }

        // The codec's own timestamp is replaced with the current System.nanoTime in microseconds,
        // e.g. 2,000,000,000 ns becomes 2,000,000 µs.
        bufferInfo.presentationTimeUs = System.nanoTime() / 1000;
        if (mOnDataReadyCallback != null) {
            // Copies from position zero up to the source limit into a buffer sized by capacity;
            // flip then bounds the copy to the bytes written, and the second rewind leaves the
            // codec buffer back at position zero.
            ByteBuffer dealocatedBuffer = ByteBuffer.allocate(outputBuffer.capacity());
            outputBuffer.rewind();
            dealocatedBuffer.put(outputBuffer);
            outputBuffer.rewind();
            dealocatedBuffer.flip();

            // The callback gets the heap copy, so it may keep it after the codec buffer is
            // released below.
            this.mOnDataReadyCallback.gotEncodedBuffer(dealocatedBuffer, bufferInfo);
        }

        mMediaCodec.releaseOutputBuffer(index, false);
        return false;
    }

    /**
     * Runs on the encode thread, posted by stop behind any queued frames. Clearing mRunning first
     * makes the drain loop exit and release the codec itself, and this method waits up to five
     * seconds for that. If no drain thread exists the codec is released here instead. On timeout
     * the remaining resources are still freed, mMediaCodec is left set, and a RuntimeException is
     * thrown at the end.
     */
    void releaseInternal() {
        LOG.info("releaseInternal");
        mStartPending.set(false);
        mRunning.set(false);
        // A frame retained by onFrame but never drawn is released here, so its retain is balanced.
        VideoFrame pendingFrame = null;
        synchronized (mFrameLock) {
            if (mPendingFrame != null) {
                pendingFrame = mPendingFrame;
                mPendingFrame = null;
            }
        }
        if (pendingFrame != null) {
            pendingFrame.release();
        }
        Thread outputThread = mOutputDrainThread;
        mOutputDrainThread = null;
        boolean timeout = false;
        if (outputThread != null) {
            if (!ThreadUtils.joinUninterruptibly(outputThread, MEDIA_CODEC_RELEASE_TIMEOUT_MS)) {
                LOG.error("Media encoder release timeout");
                timeout = true;
            }
        }

        MediaCodec codec = mMediaCodec;
        if (codec != null) {
            // No drain thread means start never reached that stage, so nothing else would release
            // the codec.
            if (outputThread == null) {
                releaseCodecDirectly();
            }
            // After a timeout the drain thread may still be using the codec, so the field is left
            // for it to clear.
            if (!timeout) {
                mMediaCodec = null;
            }
        }

        if (mDrawer != null) {
            mDrawer.release();
            mDrawer = null;
        }
        if (mEglBase != null) {
            // Unbinds the context from this thread before the EGL objects are released.
            mEglBase.detachCurrent();
            mEglBase.release();
            mEglBase = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }

        if (mEncodeThread != null) {
            // quitSafely still runs messages already due, and later posts return false, which
            // onFrame's fallback relies on.
            mEncodeThread.quitSafely();
            mEncodeThread = null;
            mEncodeHandler = null;
        }

        runningInstance = null;
        if (timeout) {
            codecErrors++;
            LOG.error("This is error %d");
            throw new RuntimeException("Media encoder release timeout.");
        }
        LOG.info("Java releaseEncoder done");
    }

    /**
     * The codec is stopped and released on the same thread that was dequeuing, after its last
     * dequeue, so release does not overlap this loop's own calls.
     */
    private Thread createOutputThread() {
        return new Thread() {
            @Override
            public void run() {
                while (mRunning.get()) {
                    drainEncoder();
                }
                releaseCodecOnOutputThread();
            }
        };
    }

    /**
     * Handles at most one output event per call, waiting up to 100 ms: a format change goes to the
     * callback, a timeout does nothing, and any other index is treated as an encoded buffer.
     */
    public void drainEncoder() {
        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        int index;
        try {
            index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);
        } catch (IllegalStateException e) {
            LOG.warning("Encoder has not been started yet. Skipping this drainEncoder cycle.");
            try {
                Thread.sleep(50);
            } catch (InterruptedException interruptedException) {
                LOG.error("Interrupted Exception while sleeping");
            }
            return;
        }
        switch (index) {
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                if (mOnDataReadyCallback != null) {
                    this.mOnDataReadyCallback.outputFormatChanged(mMediaCodec.getOutputFormat());
                }
                break;
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                break;
            default:
                writeVideoEncodedBuffer(index, mBufferInfo);
        }
    }

    /**
     * Stop and release are wrapped separately, so release is still attempted when stop throws.
     */
    private void releaseCodecOnOutputThread() {
        LOG.debug("Releasing MediaCodec on output thread");
        try {
            mMediaCodec.stop();
        } catch (Exception e) {
            LOG.error("Media encoder stop failed");
        }
        try {
            mMediaCodec.release();
        } catch (Exception e) {
            LOG.error("Media encoder release failed", e);
        }
        mMediaCodec = null;
        LOG.debug("Release on output thread done");
    }

    /**
     * Same steps as releaseCodecOnOutputThread, but leaves mMediaCodec for the caller to clear.
     */
    private void releaseCodecDirectly() {
        try {
            mMediaCodec.stop();
        } catch (Exception e) {
            LOG.error("Media encoder stop failed");
        }
        try {
            mMediaCodec.release();
        } catch (Exception e) {
            LOG.error("Media encoder release failed", e);
        }
    }

    /**
     * mConfig is the caller's object, so the new bitrate is also written into the caller's config.
     * An unchanged value returns at once without touching the codec, and while the encoder is not
     * running nothing changes and the bitrate in effect is returned. Otherwise the value the codec
     * reports back is returned.
     */
    public int setDesiredBitrate(final int bitrate) {
        if (mConfig.maxBitrate == bitrate) {
            return bitrate;
        }
        if (!mRunning.get()) {
            return mConfig.maxBitrate;
        }

        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE,
                bitrate);
        mMediaCodec.setParameters(params);
        mConfig.maxBitrate = bitrate;

        // The returned value is whatever KEY_BIT_RATE the codec's output format reports after the
        // change.
        int actualBitrate = mMediaCodec.getOutputFormat().getInteger(MediaFormat.KEY_BIT_RATE);
        return actualBitrate;
    }


    /**
     * Request an I-Frame to be generated by the codec.
     * Note that this method is asynchronous and the actual flushing can take some time.
     */
    public void requestKeyframe() {
        LOG.debug("Requesting keyframe from the codec!");
        if (!mRunning.get()) {
            return;
        }

        Bundle params = new Bundle();
        // This key takes the value 0; the sync frame is produced by the codec some frames later.
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        mMediaCodec.setParameters(params);
    }

    public boolean isStarted() {
        return mRunning.get();
    }
}
