/*
 * Bridges native code and the outgoing video pipeline. Native calls start, stop, deInit and
 * keyframe requests, and the driver keeps one OutgoingVideoDataProvider, replacing it only when
 * the requested camera id cannot be served by the current one. Encoded buffers and format changes
 * reported by the provider are logged, counted and passed straight to native methods, while raw
 * frames go to a ViewsRepository for local previews. Preview mirroring is set from the provider's
 * camera position on the first frame after each start, and the EGL root context taken from
 * VideoContextHolder is handed back in deInit.
 */
package cz.dorvezo.libsoftphone.video;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaCodec;
import android.media.MediaFormat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.util.CollectionUtil;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.libsoftphone.video.providers.BlackCameraDataProvider;
import cz.dorvezo.libsoftphone.video.providers.OutgoingVideoDataProvider;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import org.webrtc.Camera2Enumerator;
import org.webrtc.EglBase;
import org.webrtc.VideoFrame;
import org.webrtc.VideoLogProvider;

/** This class controls the Outgoing Video driver
 *  It's purpose is to start and stop the Data provider
 *  as well as give the link which passes data from data
 *  provider into C++ */
public class OutgoingVideoDriver implements OutgoingVideoDataProvider.OnDataReadyCallback, VideoSurfaceRepository {

    private final Log LOG = VideoLogProvider.createLog(this);
    /**
     * Obtained lazily by start and cleared by deInit, which calls decrementRef once per non-null
     * context.
     */
    private EglBase mRootContext;

    private OutgoingVideoDataProvider mDataProvider;
    private final ViewsRepository mViewsRepository = new ViewsRepository();
    /**
     * A single Runnable instance, so start can cancel a clear that a previous stop posted.
     */
    private final Runnable mClearPreviewMessage = mViewsRepository::clearImage;
    /**
     * Total encoded bytes since construction, logged by deInit; as an int it wraps past about 2
     * GB.
     */
    private int mBytes = 0;
    /**
     * Unknown means mirroring has not been set for the current start yet; onFrame resolves it
     * lazily.
     */
    private CameraInfo.Position mCameraPosition = CameraInfo.Position.Unknown;

    /**
     * Read once per start, so a change takes effect at the next start.
     */
    private boolean mEnableExtendedVideoDebug = false;

    @JNI
    public OutgoingVideoDriver() {
    }

    @JNI
    public native void gotDataNative(ByteBuffer encodedBuffer, MediaCodec.BufferInfo bufferInfo);

    @JNI
    public native void outputFormatChangedNative(MediaFormat mediaFormat);

    @JNI
    public void start(VideoCallConfig config) {
        LOG.info("Start");
        // Cancels a pending preview clear so the new session's preview is not wiped 200 ms later.
        AndroidUtil.handler.removeCallbacks(mClearPreviewMessage);
        mEnableExtendedVideoDebug = VideoUtilsKt.isExtendedVideoDebugEnabled();
        // Ensure the right provider is initialized, throw away any existing provider that cannot be
        // used!
        if (mDataProvider != null && !OutgoingVideoDataProvider.canHandleCameraId(mDataProvider, config.cameraId)) {
            LOG.info("Current data provider cannot handle camera: " + config.cameraId
                    + " initializing new one.");
            mDataProvider.stop();
            mDataProvider.deInit();
            mDataProvider = null;
        }

        if (mDataProvider == null) {
            LOG.info("Initializing data provider for camera: " + config.cameraId);
            if (mRootContext == null) mRootContext = VideoContextHolder.getContext();
            // The views are initialized with the same shared EGL context as the new provider.
            mViewsRepository.initialize(mRootContext.getEglBaseContext());
            mDataProvider = OutgoingVideoDataProvider.getInstanceForCamera(config.cameraId,
                    mRootContext.getEglBaseContext(), this);
            if (mDataProvider instanceof BlackCameraDataProvider) {
                postClearPreviewMessage();
            }
        }

        // Still null if getInstanceForCamera returned null; start then gives up without starting
        // anything.
        if (mDataProvider == null) {
            LOG.fail("Failed to initialize a suitable data provider for camera: " + config.cameraId);
            return;
        }

        // Reset so the first frame of this session re-reads the camera position and mirroring.
        mCameraPosition = CameraInfo.Position.Unknown;
        mDataProvider.start(config);
    }

    @JNI
    public void stop() {
        LOG.info("Stop");
        if (mDataProvider != null) {
            mDataProvider.stop();
        }
        postClearPreviewMessage();
    }

    public void postClearPreviewMessage() {
        // The delay lets a start that follows within 200 ms cancel the clear.
        AndroidUtil.handler.postDelayed(mClearPreviewMessage, 200L);
    }

    @JNI
    public void deInit() {
        LOG.info("DeInit, encoded %d bytes", mBytes);
        if (mDataProvider != null) {
            mDataProvider.deInit();
            mDataProvider = null;
        }
        mViewsRepository.release();
        if (mRootContext != null) {
            mRootContext = null;
            VideoContextHolder.decrementRef();
        }
    }

    @Override
    public void gotEncodedBuffer(ByteBuffer encodedBuffer, MediaCodec.BufferInfo bufferInfo) {

        if (mEnableExtendedVideoDebug) {
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0) {
                LOG.debug("OUTGOING_BUFFERS: Codec Config with size: " + bufferInfo.size + "b, " + ((double) bufferInfo.size) / 1000.0 + "kB");
            } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) > 0) {
                LOG.debug("OUTGOING_BUFFERS: Key frame with size: " + bufferInfo.size + "b, " + ((double) bufferInfo.size) / 1000.0 + "kB");
            } else {
                LOG.debug("OUTGOING_BUFFERS: Normal frame with size: " + bufferInfo.size + "b, " + ((double) bufferInfo.size) / 1000.0 + "kB");
            }
        }

        // mBytes counts bufferInfo.size while the buffer reaches native code unchanged.
        mBytes += bufferInfo.size;
        gotDataNative(encodedBuffer, bufferInfo);
    }


    @Override
    public void outputFormatChanged(MediaFormat format) {
        outputFormatChangedNative(format);
    }

    private void updateMirroringSettings() {
        LOG.debug("Updating mirroring settings");
        mCameraPosition = getCurrentCameraInfoInternal().position;
        // Front cameras are shown mirrored; any other position is not.
        mViewsRepository.setMirroring(mCameraPosition == CameraInfo.Position.Front);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        // Runs the lookup only while the position is Unknown, so normally just once per start; if
        // the provider reports Unknown it repeats on every frame.
        if (mCameraPosition == CameraInfo.Position.Unknown) updateMirroringSettings();
        mViewsRepository.onFrame(frame);
    }

    @Override
    public void addPreview(RepositoryBoundVideoView view) {
        LOG.debug("Adding preview: " + view);
        mViewsRepository.addView(view);
    }

    @Override
    public void removePreview(RepositoryBoundVideoView view) {
        LOG.debug("Removing preview: " + view);
        mViewsRepository.removeView(view);
    }

    @JNI
    public boolean isRunning() {
        if (mDataProvider == null) return false;
        return mDataProvider.isRunning();
    }

    @JNI
    public CameraInfo getCurrentCameraInfoInternal() {
        if (mDataProvider == null) return null;
        return mDataProvider.getCurrentCameraInfo();
    }

    /**
     * Lists cameras known to Camera2Enumerator, skipping those with no capabilities or without
     * BACKWARD_COMPATIBLE. It returns null, not an empty set, when the camera service is missing
     * or any lookup throws, discarding cameras already collected.
     */
    @JNI
    public Set<CameraInfo> enumerateCamerasInternal() {
        CameraManager cameraManager = (CameraManager) AndroidUtil.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) return null;

        Set<CameraInfo> all = new HashSet<>();
        try {
            Camera2Enumerator enumerator = new Camera2Enumerator(AndroidUtil.getApplicationContext());
            for (String deviceName : enumerator.getDeviceNames()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(deviceName);
                int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                if (capabilities == null) {
                    LOG.info("Ignoring camera %s with null capabilities", deviceName);
                    continue;
                }
                if (!CollectionUtil.contains(capabilities, CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE)) {
                    LOG.info("Ignoring non-backward compatible camera %s (might be depth-sensing)", deviceName);
                    continue;
                }
                all.add(OutgoingVideoDataProvider.getCameraInfo(deviceName, characteristics));
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            return null;
        }
        return all;
    }


    @JNI
    public void requestKeyframe() {
        LOG.debug("Received request for keyframe!");
        // Ignored when no provider exists.
        if (mDataProvider != null) mDataProvider.requestKeyframe();
    }
}
