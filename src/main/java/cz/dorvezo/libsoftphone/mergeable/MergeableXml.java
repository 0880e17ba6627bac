package cz.dorvezo.libsoftphone.mergeable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Xml;

/**
 * An XML node held by the engine whose values come from several origins (provisioning, GUI...).
 * Subclasses are thin faces over the native node.
 */
public abstract class MergeableXml implements Cloneable {

    @JNI
    private long mNativePtr;

    @JNI
    protected MergeableXml() {
    }

    @Override
    @NonNull
    public abstract MergeableXml clone();

    @Nullable
    public abstract String getId();

    /**
     * Sets one child value with the given origin.
     */
    @JNI
    public native void mergeValue(@NonNull String key, @Nullable String value, @NonNull MergeableNodeAttributes attributes);

    /**
     * Merges a whole XML subtree with the given origin.
     */
    @JNI
    public native void mergeValue(@NonNull Xml xml, @NonNull MergeableNodeAttributes attributes);

    /**
     * @return the merged node as XML.
     */
    @JNI
    @NonNull
    public native Xml toXml();

    /**
     * @return the merged node's XML text, the form an account route carries.
     */
    @Override
    @NonNull
    public String toString() {
        return toXml().toString();
    }
}
