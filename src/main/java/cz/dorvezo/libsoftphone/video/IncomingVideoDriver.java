/*
 * Decodes incoming compressed video with a hardware MediaCodec and shows the frames on registered
 * preview views. Native code drives it through the JNI-marked methods. startPlayback creates a
 * decoder that renders into a Surface backed by a SurfaceTextureHelper texture, and each rendered
 * frame arrives through onFrame and goes to the ViewsRepository. Input takes three steps:
 * dequeueBuffer reserves a slot in a fixed table, getBuffer hands out that slot's codec buffer,
 * and queueBuffer submits it. A separate drain thread releases decoded output to the surface and
 * tears the codec down once stopPlayback clears the running flag. Atomic flags coordinate start,
 * stop and a restart requested while stopping.
 */
package cz.dorvezo.libsoftphone.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Surface;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.EglBase;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.VideoLogProvider;
import org.webrtc.VideoSink;

public class IncomingVideoDriver implements VideoSink, VideoSurfaceRepository {
    private final Log LOG = VideoLogProvider.createLog(this);
    private final ViewsRepository mViewsRepository = new ViewsRepository();
    private Thread mOutputDrainThread;
    /**
     * Sizes the decoder format and the texture. It is replaced by the decoder's real output size
     * when the output format changes.
     */
    private VideoSize mSize = new VideoSize(1024, 1920); // default
    /**
     * Slots handed to native code. A non-null entry means the slot holds a dequeued codec input
     * buffer. The matching entry of mBufferRepositoryIndices holds that buffer's codec index, or
     * -1 once cleared.
     */
    private final ByteBuffer[] mBufferRepository;
    private final int[] mBufferRepositoryIndices;
    private static final int MAX_BUFFERS = 20;
    private final AtomicBoolean mRunning = new AtomicBoolean();
    /**
     * Set when a start is requested while a stop is still in progress. The drain thread then
     * starts playback itself after releasing the codec.
     */
    private final AtomicBoolean mStartAfterStop = new AtomicBoolean();
    private final AtomicBoolean mStopping = new AtomicBoolean();

    /**
     * Guards mCodec.stop(), which is attempted only after start() has succeeded.
     */
    private final AtomicBoolean mCodecStarted = new AtomicBoolean();

    private Surface mCodecOutputSurface;
    private EglBase mContext = null;

    private SurfaceTextureHelper mSurfaceTextureHelper;

    private MediaCodec mCodec;

    /**
     * Becomes true once a buffer flagged as codec config has been queued. Until then, ordinary
     * frames are refused with IFRAME_NEEDED.
     */
    private boolean mCodecSettingsPassed = false;

    /**
     * Return codes of dequeueBuffer. They are negative so they cannot clash with slot indices 0 to
     * MAX_BUFFERS - 1.
     */
    public static final int IFRAME_NEEDED = -1;
    public static final int ASK_LATER = -2;

    private String mMimeType = H264_MIME;
    public static final String H264_MIME = "video/avc";

    private boolean mEnableExtendedVideoDebug = false;

    @JNI
    public IncomingVideoDriver() {
        mBufferRepository = new ByteBuffer[MAX_BUFFERS];
        mBufferRepositoryIndices = new int[MAX_BUFFERS];
    }

    private synchronized void startPlayback() {
        mEnableExtendedVideoDebug = VideoUtilsKt.isExtendedVideoDebugEnabled();

        try {
            // A new codec needs its config data again, so config received by an earlier codec no
            // longer counts.
            mCodecSettingsPassed = false;

            // The context is kept across restarts and is given back with
            // VideoContextHolder.decrementRef on teardown.
            if (mContext == null) {
                mContext = VideoContextHolder.getContext();
            }
            mViewsRepository.initialize(mContext.getEglBaseContext());

            mCodec = MediaCodec.createByCodecName(
                    CodecSelector.getDecoder(mMimeType).getName());

            if (mSurfaceTextureHelper == null) {
                mSurfaceTextureHelper = SurfaceTextureHelper.create("decode_video",
                        mContext.getEglBaseContext(), false);
            }

            mSurfaceTextureHelper.setTextureSize(mSize.getWidth(), mSize.getHeight());

            mCodecOutputSurface = new Surface(mSurfaceTextureHelper.getSurfaceTexture());

            MediaFormat format = MediaFormat.createVideoFormat(mMimeType, mSize.getWidth(), mSize.getHeight());
            // Listening starts before the codec is configured onto the surface, so frames rendered
            // to the texture reach onFrame.
            mSurfaceTextureHelper.startListening(this);
            mCodec.configure(format, mCodecOutputSurface, null, 0);
            LOG.info("Decoder codec starting...");
            mCodec.start();
            mCodecStarted.set(true);

            mOutputDrainThread = new Thread() {
                @Override
                public void run()
                {
                    while (mRunning.get())
                        drainDecoder();

                    releaseCodecOnOutputThread();
                }
            };
            // Set before the thread starts, because the loop checks mRunning first and would exit
            // at once if it were still false.
            mRunning.set(true);
            mStartAfterStop.set(false);
            mOutputDrainThread.start();
        } catch (IOException | RuntimeException e) {
            LOG.fail("Failed to create decoder! Because of: " + e.getMessage());
            // Any failure while creating, configuring or starting undoes the partial setup, so a
            // later start begins from a clean state.
            cleanupAfterStartFailure();
        }
    }


    @JNI
    synchronized void startPlayback(String mimeType) {
        // Playing the same MIME type again does nothing; a different type stops the current
        // decoder first.
        if (mRunning.get()) {
            if (mMimeType.equals(mimeType))
                return;
            stopPlayback();
        }


        mMimeType = mimeType;

        // If the drain thread has not finished releasing, for instance after the join timed out,
        // the start is handed to it through mStartAfterStop.
        if (mStopping.get())
        {
            mStartAfterStop.set(true);
            return;
        }
        startPlayback();
    }

    @JNI
    synchronized void stopPlayback() {
        // A second stop, or a stop while one is already in progress, does nothing.
        if (!mRunning.get() || mStopping.get())
            return;
        mStopping.set(true);
        // Clearing mRunning makes the drain loop exit and release the codec on its own thread.
        // This method waits up to 5000 ms for that to finish.
        mRunning.set(false);

        if (mOutputDrainThread != null)
        {
            if (!ThreadUtils.joinUninterruptibly(mOutputDrainThread,5000))
            {
                LOG.fail("Media decoder release timeout");
            }
            mOutputDrainThread = null;
        }

        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.stopListening();
        }
    }

    private void releaseCodecOnOutputThread() {
        // Runs on the drain thread after its loop ends, when stopPlayback is expected to have set
        // mStopping.
        if (!mStopping.get())
        {
            LOG.fail("Releasing while not stopping?!");
        }
        if (mCodec != null) {
            try {
                // Calling stop() on a codec that never started throws IllegalStateException, so
                // the started flag is checked and the exception is only logged.
                if (mCodecStarted.get()) {
                    mCodec.stop();
                }
            } catch (IllegalStateException e) {
                LOG.warning("Decoder stop failed because codec is not in started state: " + e.getMessage());
            }
            mCodec.release();
            mCodec = null;
            mCodecStarted.set(false);
        }
        // The surface, texture helper, views and context are torn down together here, and only
        // when a surface was created.
        if (mCodecOutputSurface != null) {
            mCodecOutputSurface.release();
            mCodecOutputSurface = null;

            mSurfaceTextureHelper.stopListening();
            mSurfaceTextureHelper.dispose();
            mSurfaceTextureHelper = null;

            mViewsRepository.release();

            if (mContext != null) {
                VideoContextHolder.decrementRef();
            }
            mContext = null;
        }
        // mStopping is cleared before the deferred-start check so that startPlayback can proceed.
        mStopping.set(false);

        // The unlocked read skips the lock in the common case. The read under the lock sees a
        // request made by startPlayback(String), which sets the flag while holding the same lock.
        if (mStartAfterStop.get()) {
            synchronized (this) {
                if (mStartAfterStop.get())
                    startPlayback();
            }
        }

    }

    /**
     * Tolerates any partly built state. Each resource is released only if present, and codec stop
     * and release failures are logged rather than rethrown so the rest of the cleanup still runs.
     */
    private void cleanupAfterStartFailure() {
        mRunning.set(false);
        mStopping.set(false);
        mStartAfterStop.set(false);
        mCodecSettingsPassed = false;
        mOutputDrainThread = null;

        if (mCodec != null) {
            try {
                if (mCodecStarted.get()) {
                    mCodec.stop();
                }
            } catch (IllegalStateException e) {
                LOG.warning("Decoder stop failed while cleaning failed start: " + e.getMessage());
            }
            try {
                mCodec.release();
            } catch (RuntimeException e) {
                LOG.warning("Decoder release failed while cleaning failed start: " + e.getMessage());
            }
            mCodec = null;
        }
        mCodecStarted.set(false);

        if (mCodecOutputSurface != null) {
            mCodecOutputSurface.release();
            mCodecOutputSurface = null;
        }

        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.stopListening();
            mSurfaceTextureHelper.dispose();
            mSurfaceTextureHelper = null;
        }

        mViewsRepository.release();

        if (mContext != null) {
            VideoContextHolder.decrementRef();
        }
        mContext = null;
        // Forgets every slot handed out, since their buffers belonged to the released codec.
        clearInputBufferRepository();
    }

    private void clearInputBufferRepository() {
        // A null buffer marks the slot as free, and -1 marks the absent codec index.
        for (int i = 0; i < MAX_BUFFERS; i++) {
            mBufferRepository[i] = null;
            mBufferRepositoryIndices[i] = -1;
        }
    }

    @JNI
    boolean playbackInProgress() {
        return mRunning.get();
    }

    @JNI
    void setInitialFormat(int width, int height) {
         // Ignored while playing, so the size affects only the next decoder created.
         if (!mRunning.get()) {
             mSize.set(width, height);
         }
    }

    private void drainDecoder() {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int bufferId;
        try {
            // Waits up to 100 ms for decoded output; MediaCodec takes the timeout in microseconds.
            bufferId = mCodec.dequeueOutputBuffer(bufferInfo, 100_000);
        } catch (IllegalStateException e) {
            LOG.warning("Decoder has not been started yet. Skipping this drainDecoder cycle.");
            // Wait as long as a dequeue would, so the loop does not spin.
            SystemClock.sleep(100);
            return;
        }

        // On a format change, the decoder's reported size replaces mSize and resizes the texture.
        // The new format is then passed to native code through formatUpdated.
        if (bufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat format = mCodec.getOutputFormat();

            mSize = new VideoSize(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
            mSurfaceTextureHelper.setTextureSize(mSize.getWidth(), mSize.getHeight());
            LOG.info("Set size to: " + mSize.getWidth() + "x" + mSize.getHeight());

            formatUpdated(format);
        }

        // Negative ids are status codes such as a format change or try-again, not buffers, so
        // there is nothing to release.
        if (bufferId < 0) {
            return;
        }

        // Rendering the buffer to the output surface feeds the SurfaceTextureHelper, which
        // delivers the frame to onFrame.
        mCodec.releaseOutputBuffer(bufferId, true);
    }

    @Override
    public void addPreview(RepositoryBoundVideoView previewable) {
        LOG.debug("Adding preview: " + previewable);
        mViewsRepository.addView(previewable);
    }

    @Override
    public void removePreview(RepositoryBoundVideoView previewable) {
        LOG.debug("Removing preview: " + previewable);
        mViewsRepository.removeView(previewable);
    }

    @JNI
    native void formatUpdated(MediaFormat format);

    @JNI
    int dequeueBuffer(int flags) {
        // Read once into a local, so the checks and calls below all use one codec even if the
        // drain thread nulls the field.
        final MediaCodec codec = mCodec;
        if (!mRunning.get() || mStopping.get() || codec == null)
            return ASK_LATER;
        int index = -1;
        // Scans from the top slot down and takes the first free one. With slots 19 and 18 in use,
        // slot 17 is returned.
        for (int i = MAX_BUFFERS - 1; i>-1; i--) {
            if (mBufferRepository[i] == null) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            LOG.warning("No free input buffer slot in repository");
            return ASK_LATER;
        }

        if (!mCodecSettingsPassed && flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
            LOG.warning("Discarding buffer, because config did not come yet!");
            return IFRAME_NEEDED;
        }

        int codeBufferIdx;
        try {
            codeBufferIdx = codec.dequeueInputBuffer(50_000);
        } catch (IllegalStateException e) {
            LOG.warning("dequeueInputBuffer failed because codec is not running: " + e.getMessage());
            return ASK_LATER;
        }
        if (codeBufferIdx < 0) {
            LOG.warning("Did not get buffer from codec dequeue!");
            return ASK_LATER;
        }
        ByteBuffer buffer;
        try {
            buffer = codec.getInputBuffer(codeBufferIdx);
        } catch (IllegalStateException e) {
            LOG.warning("getInputBuffer failed because codec is not running: " + e.getMessage());
            return ASK_LATER;
        }
        if (buffer == null) {
            LOG.warning("Codec returned null input buffer");
            return ASK_LATER;
        }

        // The slot records both the buffer for getBuffer and the codec index needed to queue it.
        mBufferRepository[index] = buffer;
        mBufferRepositoryIndices[index] = codeBufferIdx;

        return index;
    }

    @JNI
    void queueBuffer(int bufferIndex, int size, int flags) {
        final ByteBuffer buffer = mBufferRepository[bufferIndex];

        if (buffer == null) {
            LOG.fail("Invalid use of queue! Buffer index: " + bufferIndex + " was not never dequeued!");
        }

        // A config flag seen here is what lets later ordinary frames through dequeueBuffer.
        final int cFlag = flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
        if (cFlag > 0) {
            mCodecSettingsPassed = true;
        }


        final MediaCodec codec = mCodec;
        // The buffer reaches the codec only while playback is active and config has been received.
        // Offset and presentation time are passed as 0, and the flags are passed unchanged.
        if (mCodecSettingsPassed && !mStopping.get() && mRunning.get() && codec != null) {
            try {
                codec.queueInputBuffer(
                        mBufferRepositoryIndices[bufferIndex],
                        0,
                        size,
                        0,
                        flags
                );
            } catch (IllegalStateException e) {
                LOG.warning("queueInputBuffer failed because codec is not running: " + e.getMessage());
            }
        }

        // clear buffer
        mBufferRepositoryIndices[bufferIndex] = -1;
        // The slot is freed whether or not the buffer was queued, so it can be handed out again.
        mBufferRepository[bufferIndex] = null;

        // Classifies each buffer by its flags, with config taking priority over key frame. Sizes
        // are also shown divided by 1000, so 4500 bytes is logged as 4.5 kB.
        if (mEnableExtendedVideoDebug) {
            if (cFlag > 0) {
                LOG.debug("INCOMING_BUFFERS: Codec Config with size: " + size + "b, " + (double)size / 1000 + "kB");
            } else if ((flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) > 0) {
                LOG.debug("INCOMING_BUFFERS: Key frame with size: " + size + "b, " + (double)size / 1000 + "kB");
            } else {
                LOG.debug("INCOMING_BUFFERS: Normal frame with size: " + size + "b, " + (double)size / 1000 + "kB");
            }
        }
    }

    @JNI
    private ByteBuffer getBuffer(int index) {
        // Gives native code the buffer of a slot from dequeueBuffer so it can write compressed
        // data before calling queueBuffer. Returns null for a free slot.
        return mBufferRepository[index];
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        // Frames rendered by the decoder into the texture arrive here and are passed on to the
        // preview views.
        mViewsRepository.onFrame(videoFrame);
    }
}
