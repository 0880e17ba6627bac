/*
 * Mutable width and height pair whose equality and hash depend only on the two values.
 */
package cz.dorvezo.libsoftphone.video;

import cz.dorvezo.ali.JNI;

import java.util.Objects;

public class VideoSize {
    @JNI private int mWidth = 0;
    @JNI private int mHeight = 0;

    @JNI
    public VideoSize(){
        // required for JNI
    }

    public VideoSize(VideoSize other) {
        mWidth = other.mWidth;
        mHeight = other.mHeight;
    }

    public VideoSize(int w, int h){
        mWidth = w;
        mHeight = h;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Changes the size in place, so every holder of this instance sees it, and its hash changes
     * too.
     */
    public void set(int w, int h){
        mWidth = w;
        mHeight = h;
    }

    @Override
    @JNI
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, unlike the getClass check in VideoCallConfig, also accepts subclasses.
        if (!(o instanceof VideoSize)) return false;
        VideoSize that = (VideoSize) o;
        return mWidth == that.mWidth && mHeight == that.mHeight;
    }

    @JNI
    @Override
    public int hashCode() {
        return Objects.hash(mWidth, mHeight);
    }

    @JNI
    @Override
    public String toString() {
        return "VideoSize{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                '}';
    }
}
