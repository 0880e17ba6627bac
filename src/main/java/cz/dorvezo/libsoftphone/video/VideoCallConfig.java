/*
 * Holds the settings native code supplies for an outgoing video call: frame size, frame rate,
 * bitrate range, keyframe interval, camera id and codec mime type, defaulting to 640x480 at 15
 * fps, at most 1048576 bit/s, AVC. Equality and hashing cover every field, so two configs are
 * equal exactly when all settings match.
 */
package cz.dorvezo.libsoftphone.video;

import android.media.MediaFormat;

import cz.dorvezo.ali.JNI;

public class VideoCallConfig {

    @JNI
    public VideoSize size = new VideoSize(640, 480);
    @JNI
    public int preferredFps = 15;
    @JNI
    public int minBitrate = 0;
    @JNI
    public int maxBitrate = 1048576; /* 1 Mibit/s */
    @JNI
    public int keyFrameIntervalSeconds = 0;
    @JNI
    public String cameraId = "";
    @JNI
    public String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;

    @JNI
    public VideoCallConfig() {
        // used from JNI
    }

    /**
     * Makes its own VideoSize, so later set calls on either copy's size do not reach the other;
     * the strings are shared, being immutable.
     */
    public VideoCallConfig(VideoCallConfig config) {
        size = new VideoSize(config.size);
        preferredFps = config.preferredFps;
        maxBitrate = config.maxBitrate;
        keyFrameIntervalSeconds = config.keyFrameIntervalSeconds;
        cameraId = config.cameraId;
        mimeType = config.mimeType;
        minBitrate = config.minBitrate;
    }

    @JNI
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VideoCallConfig that = (VideoCallConfig) o;

        if (preferredFps != that.preferredFps) return false;
        if (minBitrate != that.minBitrate) return false;
        if (maxBitrate != that.maxBitrate) return false;
        if (keyFrameIntervalSeconds != that.keyFrameIntervalSeconds) return false;
        // Expects size, cameraId and mimeType to be non-null on this object, since each is
        // dereferenced.
        if (!size.equals(that.size)) return false;
        if (!cameraId.equals(that.cameraId)) return false;
        return mimeType.equals(that.mimeType);
    }

    @JNI
    @Override
    public int hashCode() {
        // Chains the same fields equals compares, multiplying by 31 each step, so equal configs
        // always hash equally.
        int result = size.hashCode();
        result = 31 * result + preferredFps;
        result = 31 * result + minBitrate;
        result = 31 * result + maxBitrate;
        result = 31 * result + keyFrameIntervalSeconds;
        result = 31 * result + cameraId.hashCode();
        result = 31 * result + mimeType.hashCode();
        return result;
    }

    public int getWidth() {
        return size.getWidth();
    }

    public int getHeight() {
        return size.getHeight();
    }

    @Override
    @JNI
    public String toString() {
        // Reports the size under the names preferredWidth and preferredHeight.
        return "VideoCallConfig{" +
                "preferredWidth=" + size.getWidth() +
                ", preferredHeight=" + size.getHeight() +
                ", preferredFps=" + preferredFps +
                ", minBitrate=" + minBitrate +
                ", maxBitrate=" + maxBitrate +
                ", keyFrameIntervalSeconds=" + keyFrameIntervalSeconds +
                ", cameraId='" + cameraId + '\'' +
                ", mimeType='" + mimeType + '\'' +
                '}';
    }
}
