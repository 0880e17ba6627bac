/*
 * Relays camera events from the capturer to a delegate by posting each one to a Handler. The
 * delegate therefore handles them asynchronously, in posting order, on that handler's thread
 * rather than on the thread that reported them.
 */
package cz.dorvezo.libsoftphone.video.providers;

import android.os.Handler;

import org.webrtc.CameraVideoCapturer;

class WebRtcCameraEventsHandler implements CameraVideoCapturer.CameraEventsHandler {
    /**
     * Sets the thread on which every relayed callback runs.
     */
    private final Handler mHandler;
    private final CameraVideoCapturer.CameraEventsHandler mDelegate;

    WebRtcCameraEventsHandler(Handler handler, CameraVideoCapturer.CameraEventsHandler delegate) {
        mHandler = handler;
        mDelegate = delegate;
    }

    @Override
    public void onCameraError(String error) {
        mHandler.post(() -> mDelegate.onCameraError(error));
    }

    @Override
    public void onCameraDisconnected() {
        mHandler.post(mDelegate::onCameraDisconnected);
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
        mHandler.post(() -> mDelegate.onCameraFreezed(errorDescription));
    }

    @Override
    public void onCameraOpening(String cameraName) {
        mHandler.post(() -> mDelegate.onCameraOpening(cameraName));
    }

    @Override
    public void onFirstFrameAvailable() {
        mHandler.post(mDelegate::onFirstFrameAvailable);
    }

    @Override
    public void onCameraClosed() {
        mHandler.post(mDelegate::onCameraClosed);
    }

    public void onCameraAccessChanged() {
        // Access and availability notices reach only a WebrtcCameraDataProvider delegate; for any
        // other delegate they are dropped.
        if (mDelegate instanceof WebrtcCameraDataProvider) mHandler.post(((WebrtcCameraDataProvider) mDelegate)::onCameraAccessChanged);
    }

    public void onCameraAvailable() {
        if (mDelegate instanceof WebrtcCameraDataProvider) mHandler.post(((WebrtcCameraDataProvider) mDelegate)::onCameraAvailable);
    }
}
