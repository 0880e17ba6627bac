/*
 * Turns a camera2 device into encoded outgoing video through WebRTC's Camera2Capturer.
 * mDriverState tracks what has been built and whether capture runs, while mShouldRun records
 * whether the caller wants capture. start builds the SurfaceTextureHelper and capturer on first
 * use and then starts capture. onFrameCaptured builds and feeds the encoder. Camera events arrive
 * on mHandler's thread through WebRtcCameraEventsHandler; there, errors stop capture, enter ERROR
 * and may post a restart. pause stops capture, and stop and deInit also release the capturer and
 * helper.
 */
package cz.dorvezo.libsoftphone.video.providers;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.libsoftphone.video.MediaCodecEncoder;
import cz.dorvezo.libsoftphone.video.VideoCallConfig;
import cz.dorvezo.libsoftphone.video.VideoSize;

import org.webrtc.Camera2Capturer;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.EglBase;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;
import org.webrtc.VideoLogProvider;

public class WebrtcCameraDataProvider extends OutgoingVideoDataProvider implements CapturerObserver,
        CameraVideoCapturer.CameraSwitchHandler, CameraVideoCapturer.CameraEventsHandler {
    private final Log LOG = VideoLogProvider.createLog(this);

    private MediaCodecEncoder mEncoder;
    private Camera2Capturer mCapturer = null;
    private SurfaceTextureHelper mSurfaceTextureHelper = null;
    private VideoCallConfig mConfig = null;
    private State mDriverState = State.IDLE;
    private final EglBase.Context mSharedContext;
    private final CameraManager mCameraManager;
    /**
     * Refreshed after each capture start and each camera switch. It stays null until the first
     * successful lookup.
     */
    private CameraInfo mCameraInfo;
    private final Handler mHandler;

    /**
     * Holds the caller's intent: start sets it and pause clears it. Error handling, restarts,
     * capture stop and encoder creation all check it.
     */
    private boolean mShouldRun;
    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending restart before another
     * is posted.
     */
    private final Runnable mRestartAttempt = this::startCapture;
    /**
     * Camera id in use before a switch requested by start, restored if that switch fails.
     */
    private String mCameraIdBeforeSwitch;

    WebrtcCameraDataProvider(OnDataReadyCallback callback, EglBase.Context context, CameraManager cameraManager, Handler recoveryHandler) {
        super(callback);
        mSharedContext = context;
        mCameraManager = cameraManager;
        mHandler = recoveryHandler;
        LOG.info("Constructing");
    }

    @Override
    public void start(VideoCallConfig videoCallConfig) {
        LOG.info("Start with config %s", videoCallConfig.toString());
        // While running, only the camera id is applied. A different id triggers an in-place switch
        // and remembers the old id for rollback; other config changes, such as size or fps, are
        // ignored.
        if (isRunning()) {
            if (!mConfig.cameraId.equals(videoCallConfig.cameraId)) {
                mCameraIdBeforeSwitch = mConfig.cameraId;
                mConfig.cameraId = videoCallConfig.cameraId;
                switchCamera();
                return;
            }

            LOG.info("Same camera id, nothing to do here...");
            return;
        }

        // The capturer is built for one camera id, so it is rebuilt after mConfig holds the new
        // id. From IDLE it is not rebuilt here, because initialize builds it anyway.
        boolean cameraChanged = mConfig != null && !mConfig.cameraId.equals(videoCallConfig.cameraId);
        mConfig = new VideoCallConfig(videoCallConfig);
        State currentState = mDriverState;
        mShouldRun = true;
        if (cameraChanged && (currentState == State.INITIALIZED || currentState == State.ERROR))
            createCapturer();
        // From IDLE, initialize runs and then falls through into startCapture. From INITIALIZED or
        // ERROR, capture starts directly; while INITIALIZING, nothing more happens.
        switch (currentState) {
            case IDLE:
                initialize();
            case INITIALIZED: // Proceed intentionally
            case ERROR:
                startCapture();
                break;
            case INITIALIZING:
                // Do nothing here
                break;
            default:
                LOG.fail("Driver was in invalid state when starting: " + currentState);
        }
    }

    private void initialize() {
        LOG.info("Initialize");
        // The helper must exist first, because createCapturer initializes the capturer with it.
        setProviderState(State.INITIALIZING);
        createSurfaceTextureHelper();
        createCapturer();
        setProviderState(State.INITIALIZED);
    }

    @Override
    public void onCameraError(String errorDescription) {
        onCameraError(new CameraError(CameraError.Severity.FAILURE, errorDescription));
    }

    private void onCameraError(CameraError error) {
        // Errors are handled only while capture is wanted and running. The first error leaves
        // RUNNING, so repeated reports after it are ignored.
        if (!mShouldRun || mDriverState != State.RUNNING)
            return;

        // stopCapture must run before the state changes to ERROR, since it only acts in RUNNING.
        stopCapture();
        setProviderState(State.ERROR);

        // After a FAILURE, the provider stays in ERROR until start is called again or an access
        // change schedules a restart. ACCESS_REVOKED, from disconnects and freezes, retries after
        // 4000 ms.
        if (error.severity() == CameraError.Severity.FAILURE) {
            LOG.error("Camera capture failed (%s), nothing to retry for", error.message());
            return;
        }

        LOG.warning("Camera capture lost (%s), retrying until the system allows it again", error);
        scheduleRestartAttempt(4000);
    }

    public void onCameraAccessChanged() {
        LOG.info("Camera access changed while %s", mDriverState.name());
        // Has effect only in ERROR. The zero delay replaces any pending 4000 ms attempt.
        scheduleRestartAttempt(0);
    }

    public void onCameraAvailable() {
        LOG.info("Camera available while %s", mDriverState.name());
    }

    private void scheduleRestartAttempt(long delay) {
        // At most one attempt is pending: the earlier one is cancelled before the new delay is
        // posted.
        if (mDriverState != State.ERROR || !mShouldRun)
            return;

        mHandler.removeCallbacks(mRestartAttempt);
        mHandler.postDelayed(mRestartAttempt, delay);
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void onCameraDisconnected() {
        onCameraError(new CameraError(CameraError.Severity.ACCESS_REVOKED, "disconnected"));
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
        onCameraError(new CameraError(CameraError.Severity.ACCESS_REVOKED, errorDescription));
    }

    @Override
    public void onCameraOpening(String cameraId) {
    }

    @Override
    public void onFirstFrameAvailable() {
    }

    private void startCapture() {
        // Also entered from a posted restart. The guard makes a late restart harmless once capture
        // already runs or pause has cleared mShouldRun.
        if (!mShouldRun || mDriverState == State.RUNNING)
            return;
        mHandler.removeCallbacks(mRestartAttempt);

        LOG.debug("Starting capture %d*%d at %d fps", mConfig.getWidth(), mConfig.getHeight(), mConfig.preferredFps);
        stopCapture();
        mCapturer.startCapture(mConfig.size.getWidth(), mConfig.size.getHeight(), mConfig.preferredFps);
        updateCameraInfo();
        // RUNNING is set right after the start request, without waiting for onCapturerStarted.
        setProviderState(State.RUNNING);
    }

    private void stopCapture() {
        if (!mShouldRun || mDriverState != State.RUNNING)
            return;

        if (mCapturer == null)
            return;

        LOG.info("Stopping camera capture");
        mCapturer.stopCapture();
        mSurfaceTextureHelper.stopListening();
        stopEncoder();
        // The encoder is dropped, so the next captured frame builds a fresh one sized from that
        // frame.
        setProviderState(State.INITIALIZED);
    }

    private void createCapturer() {
        disposeCapturer();

        Context ctx = AndroidUtil.getApplicationContext();
        // Wrapping the provider makes camera events arrive on mHandler's thread. This requires the
        // SurfaceTextureHelper to exist already.
        mCapturer = new Camera2Capturer(ctx, mConfig.cameraId, new WebRtcCameraEventsHandler(mHandler, this));
        mCapturer.initialize(mSurfaceTextureHelper, ctx, this);
    }

    private void createSurfaceTextureHelper() {
        disposeSurfaceTextureHelper();
        mSurfaceTextureHelper = SurfaceTextureHelper.create("camera", mSharedContext, false);
    }

    @Override
    public void stop() {
        LOG.info("Stop");
        // The pause inside deInit then finds mShouldRun cleared and only cancels restarts.
        pause();
        deInit();
    }

    @Override
    public void pause() {
        LOG.info("Pause");
        mHandler.removeCallbacks(mRestartAttempt);
        stopCapture();
        // Cleared last, because stopCapture returns early once mShouldRun is false.
        mShouldRun = false;
    }

    private void stopEncoder() {
        if (mEncoder == null)
            return;

        mEncoder.stop();
        mEncoder = null;
    }

    private void disposeCapturer() {
        if (mCapturer == null)
            return;

        mCapturer.dispose();
        mCapturer = null;
    }

    private void disposeSurfaceTextureHelper() {
        if (mSurfaceTextureHelper == null)
            return;

        mSurfaceTextureHelper.dispose();
        mSurfaceTextureHelper = null;
    }

    @Override
    public void deInit() {
        pause();
        // The capturer is disposed before the helper it was initialized with. Returning to IDLE
        // makes the next start run initialize again.
        disposeCapturer();
        disposeSurfaceTextureHelper();
        setProviderState(State.IDLE);
    }

    /**
     * Requires initialize to have run. mConfig already holds the target id, and the outcome
     * arrives at onCameraSwitchDone or onCameraSwitchError.
     */
    public void switchCamera() {
        mSurfaceTextureHelper.stopListening();
        mCapturer.switchCamera(this, mConfig.cameraId);
    }

    @Override
    public void onCameraSwitchDone(boolean b) {
        // Posted so the bookkeeping runs on mHandler's thread. The success flag is not inspected.
        mHandler.post(() -> {
            mCameraIdBeforeSwitch = null;
            updateCameraInfo();
        });
    }

    private void restoreCameraIdBeforeSwitch() {
        if (mCameraIdBeforeSwitch == null)
            return;
        // Puts mConfig back on the camera still in use, so later comparisons in start and camera
        // info lookups match it.
        mConfig.cameraId = mCameraIdBeforeSwitch;
        mCameraIdBeforeSwitch = null;
    }

    @Override
    public void onCameraSwitchError(String s) {
        LOG.warning("Camera switch failed, reason: %s", s);
        mHandler.post(this::restoreCameraIdBeforeSwitch);
    }

    @Override
    public void onCapturerStarted(boolean success) {
        LOG.info("Capturer started");
    }

    @Override
    public void onCapturerStopped() {
        LOG.info("Capturer stopped");
    }

    @Override
    public void onFrameCaptured(VideoFrame videoFrame) {
        // The encoder is built lazily from the first frame, using rotated dimensions. For example,
        // a 640x480 frame rotated by 90 degrees gives a 480x640 encoder. A build failure is
        // reported as a camera failure, which stops capture and moves the state to ERROR.
        if (mEncoder == null && mShouldRun) {
            VideoCallConfig conf = new VideoCallConfig(mConfig);
            conf.size = new VideoSize(videoFrame.getRotatedWidth(), videoFrame.getRotatedHeight());
            try {
                mEncoder = new MediaCodecEncoder(conf, mOnDataReadyCallback, mSharedContext);
                mEncoder.start();
            } catch (RuntimeException e) {
                LOG.error("Failed to initialize media encoder", e);
                mEncoder = null;
                // The String overload reports FAILURE, so no restart is scheduled.
                mHandler.post(() -> onCameraError("media encoder initialization failed"));
                return;
            }
        }

        if (mEncoder != null && mEncoder.isStarted())
            mEncoder.onFrame(videoFrame);

        // Every frame also goes to the consumer's onFrame, whether or not an encoder took it.
        if (mOnDataReadyCallback != null)
            mOnDataReadyCallback.onFrame(videoFrame);
    }

    private void updateCameraInfo() {
        try {
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(mConfig.cameraId);
            mCameraInfo = getCameraInfo(mConfig.cameraId, characteristics);
        } catch (CameraAccessException | IllegalArgumentException e) {
            LOG.error("Failed to update camera info for camera " + mConfig.cameraId, e);
        }
    }

    @Override
    public CameraInfo getCurrentCameraInfo() {
        return mCameraInfo;
    }

    @Override
    public void requestKeyframe() {
        if (mEncoder != null) {
            mEncoder.requestKeyframe();
        }
    }

    @Override
    public boolean isRunning() {
        // ERROR and INITIALIZED count as not running, so start takes its full path for them.
        return mDriverState == State.RUNNING;
    }

    @SuppressWarnings("unused")
    private boolean isInitialized() {
        return mDriverState == State.INITIALIZED;
    }

    private void setProviderState(State newState) {
        LOG.info("Switching from " + mDriverState.name() + " to " + newState.name());

        mDriverState = newState;
    }

    public static boolean canHandleCameraId(String cameraId) {
        // Without a CameraManager no id matches. Otherwise the id must exactly equal one listed by
        // the system.
        CameraManager cameraManager = AndroidUtil.getSystemService(CameraManager.class);
        if (cameraManager == null) {
            return false;
        }

        try {
            String[] ids = cameraManager.getCameraIdList();
            for (String id : ids) {
                if (id.equals(cameraId))
                    return true;
            }
        } catch (CameraAccessException ignored) {
            // Camera list unavailable, treat the id as unknown
        }

        return false;
    }

    /**
     * IDLE has no capturer. INITIALIZED holds the capturer and helper without capturing, RUNNING
     * captures, and ERROR means a camera error stopped capture.
     */
    private enum State {
        IDLE,
        INITIALIZING,
        INITIALIZED,
        RUNNING,
        ERROR,
    }
}
