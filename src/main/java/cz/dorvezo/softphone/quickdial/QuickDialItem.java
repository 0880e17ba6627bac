package cz.dorvezo.softphone.quickdial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.data.AssetRequest;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.libsoftphone.mergeable.MergeableXml;

/**
 * One quick dial entry, kept by the native {@link QuickDialStorage}. Values are written with
 * {@link #mergeValue}, under the keys of {@link QuickDialContract}; the getters read the merged
 * values back.
 */
public class QuickDialItem extends MergeableXml {

    @NonNull
    private final MergeableNodeAttributes mAttributes;

    /**
     * A new, empty item; values merged through {@link #mergeValue(String, String)} carry
     * [attributes].
     */
    public QuickDialItem(@NonNull MergeableNodeAttributes attributes) {
        mAttributes = attributes;
        construct();
    }

    /**
     * Items handed out by the storage are built by native code.
     */
    @JNI
    private QuickDialItem() {
        mAttributes = MergeableNodeAttributes.gui();
    }

    @JNI
    private native void construct();

    /**
     * Merges [value] under [key] with the attributes this item was created with.
     */
    public void mergeValue(@NonNull String key, @Nullable String value) {
        mergeValue(key, value, mAttributes);
    }

    @Override
    @NonNull
    @JNI
    public native QuickDialItem clone();

    @Override
    @Nullable
    @JNI
    public native String getId();

    @JNI
    public native void setId(@NonNull String id);

    /**
     * Empty when the entry has no number.
     */
    @NonNull
    @JNI
    public native String getUri();

    /**
     * Empty when the entry has no name.
     */
    @NonNull
    @JNI
    public native String getDisplayName();

    /**
     * The portrait of the entry, or null when it has none.
     */
    @Nullable
    @JNI
    public native AssetRequest getAvatar();

    /**
     * Whether the entry was imported rather than created by the user.
     */
    @JNI
    public native boolean isImported();

    /**
     * Higher wins when two sources provide an entry with the same id.
     */
    @JNI
    public native int getItemPriority();

    @Nullable
    @JNI
    public native String getAssociatedAccount();

    @JNI
    public native void setAssociatedAccount(@NonNull String accountId);

    @JNI
    public native void removeAssociatedAccount();

    @JNI
    public native boolean usesAssociatedAccountForBlf();

    @JNI
    public native void useAssociatedAccountForBlf(boolean use);

    @JNI
    public native boolean usesAssociatedAccountForCalls();

    @JNI
    public native void useAssociatedAccountForCalls(boolean use);
}
