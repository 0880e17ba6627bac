package cz.dorvezo.libsoftphone.video;

import cz.dorvezo.ali.Log;

import org.webrtc.EglBase;
import org.webrtc.VideoLogProvider;

/**
 * Holds the one root EGL context shared by the video drivers. Each getContext call takes a
 * reference and must be paired with one decrementRef; the context is released when the last
 * reference is returned, and the next getContext creates a new one.
 */
final class VideoContextHolder {
    private static final Log LOG = VideoLogProvider.createLog(VideoContextHolder.class);

    private static EglBase sEglBase;
    private static int sRefCount;

    private VideoContextHolder() {
    }

    static synchronized EglBase getContext() {
        if (sEglBase == null) {
            LOG.info("Creating root EGL context");
            sEglBase = EglBase.create();
            sRefCount = 0;
        }
        sRefCount++;
        return sEglBase;
    }

    static synchronized void decrementRef() {
        if (sEglBase == null || sRefCount <= 0) {
            LOG.warning("decrementRef without a held context");
            return;
        }
        sRefCount--;
        if (sRefCount == 0) {
            LOG.info("Releasing root EGL context");
            sEglBase.release();
            sEglBase = null;
        }
    }
}
