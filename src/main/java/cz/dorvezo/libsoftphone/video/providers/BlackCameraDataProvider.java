/*
 * Produces an outgoing video stream of blank frames for a reserved camera id, without using any
 * camera hardware. start copies the config and posts a repeating runnable. Each run builds and
 * starts a MediaCodecEncoder on first use, asks it for one blank frame, and reposts itself after
 * the frame interval. pause ends the loop but keeps the encoder, while stop also stops and drops
 * it so that the next run builds a new one.
 */
package cz.dorvezo.libsoftphone.video.providers;

import android.os.Handler;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.libsoftphone.video.MediaCodecEncoder;
import cz.dorvezo.libsoftphone.video.VideoCallConfig;
import cz.dorvezo.libsoftphone.video.VideoSize;

import org.webrtc.EglBase;
import org.webrtc.VideoLogProvider;

public class BlackCameraDataProvider extends OutgoingVideoDataProvider {
    private final Log LOG = VideoLogProvider.createLog(this);

    private volatile boolean mRunning = false;
    private static final String sBlackCameraId = "__black_camera__";
    private EglBase.Context mRootContext;
    private Handler mHandler;
    private int mInterval;

    private MediaCodecEncoder mEncoder;
    private VideoCallConfig mConfig;

    protected BlackCameraDataProvider(OnDataReadyCallback onDataReadyCallback, EglBase.Context context) {
        super(onDataReadyCallback);
        // The no-argument Handler binds to the current thread's Looper, so this provider must be
        // constructed on a Looper thread, and every frame is produced there.
        mHandler = new Handler();
        mRootContext = context;
    }

    @Override
    public void start(VideoCallConfig videoCallConfig) {
        mConfig = new VideoCallConfig(videoCallConfig);
        mConfig.size = new VideoSize(videoCallConfig.size);
        // Integer milliseconds between frames: for example, 30 fps gives 1000 / 30 = 33 ms.
        // preferredFps must be positive or the division throws.
        mInterval = 1000 / mConfig.preferredFps;

        mRunning = true;
        mHandler.post(mOnFrame);
    }

    private Runnable mOnFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }

            if (mEncoder == null) {
                try {
                    // If the encoder cannot be built, the loop ends for good: mRunning is cleared
                    // and nothing is reposted, so only another start resumes frames.
                    mEncoder = new MediaCodecEncoder(mConfig, mOnDataReadyCallback, mRootContext);
                } catch (RuntimeException e) {
                    LOG.error("Failed to initialize media encoder", e);
                    mRunning = false;
                    return;
                }
            }

            if (!mEncoder.isStarted()) {
                mEncoder.start();
            }

            // The finally block reposts even when producing the frame throws, as long as mRunning
            // is still set.
            try {
                createFrame();
            } finally {
                if (mRunning) {
                    mHandler.postDelayed(mOnFrame, mInterval);
                }
            }
        }
    };

    private void createFrame() {
        mEncoder.onBlankFrame();
    }

    @Override
    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mOnFrame);

        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder = null;
        }
    }

    @Override
    public void pause() {
        mRunning = false;
        mHandler.removeCallbacks(mOnFrame);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public CameraInfo getCurrentCameraInfo() {
        return createCameraInfo();
    }

    @Override
    public void requestKeyframe() {
        if (mEncoder != null) {
            mEncoder.requestKeyframe();
        }
    }

    private CameraInfo createCameraInfo() {
        CameraInfo cameraInfo = new CameraInfo();

        cameraInfo.hasFlash = false;
        cameraInfo.hasTorch = false;
        cameraInfo.id = sBlackCameraId;
        cameraInfo.name = "BlackCamera";
        cameraInfo.orientation = CameraInfo.Rotation.Rotate_0;
        cameraInfo.position = CameraInfo.Position.Unknown;

        return cameraInfo;
    }

    static boolean canHandleCameraId(String cameraId) {
        // Requires an exact match with the reserved id, and cameraId must not be null.
        return cameraId.equals(sBlackCameraId);
    }
}
