/*
 * Holds a local and a network bitmap for one item and compares holders by value. The setters are
 * synchronized on the holder, and equals and hashCode both read the pair through the getters, so
 * two holders with the same two bitmaps, or both null, are equal and hash alike.
 */
package cz.dorvezo.softphone.util;

import android.graphics.Bitmap;

import java.util.Objects;

public class Thumbnail {
    private Bitmap mLocalThumbnail;
    private Bitmap mNetWorkThumbnail;

    public Bitmap getLocalThumbnail() {
        return mLocalThumbnail;
    }

    public synchronized void setLocalThumbnail(Bitmap localThumbnail) {
        mLocalThumbnail = localThumbnail;
    }

    public Bitmap getNetWorkThumbnail() {
        return mNetWorkThumbnail;
    }

    public synchronized void setNetWorkThumbnail(Bitmap netWorkThumbnail) {
        mNetWorkThumbnail = netWorkThumbnail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Thumbnail)) return false;
        Thumbnail thumbnail = (Thumbnail) o;
        // Objects.equals lets a null bitmap match only a null bitmap on the other side.
        return Objects.equals(getLocalThumbnail(), thumbnail.getLocalThumbnail()) &&
                Objects.equals(getNetWorkThumbnail(), thumbnail.getNetWorkThumbnail());
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal holders always share a hash.
        return Objects.hash(getLocalThumbnail(), getNetWorkThumbnail());
    }
}
