package cz.dorvezo.libsoftphone.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.libsoftphone.mergeable.MergeableXml;

/**
 * A custom dial action stored by the engine: a name, the base action and number rewriting rules.
 */
public class DialActionItem extends MergeableXml {

    @JNI
    protected DialActionItem() {
    }

    public DialActionItem(@NonNull MergeableNodeAttributes attributes) {
        construct(attributes);
    }

    @JNI
    private native void construct(MergeableNodeAttributes attributes);

    @Override
    @JNI
    @NonNull
    public native DialActionItem clone();

    @Override
    @JNI
    @Nullable
    public native String getId();

    @JNI
    @Nullable
    public native String getDisplayName();

    @JNI
    @Nullable
    public native DialAction getAction();

    /**
     * @return the number rewriting rules of the action.
     */
    @JNI
    @NonNull
    public native Xml getRewritingXml();
}
