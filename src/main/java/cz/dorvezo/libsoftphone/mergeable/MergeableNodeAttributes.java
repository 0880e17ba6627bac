package cz.dorvezo.libsoftphone.mergeable;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;

/**
 * Origin of a value merged into a mergeable XML node. Values from a stronger origin override
 * weaker ones when provisioning and user edits are merged by the engine.
 */
public final class MergeableNodeAttributes {

    /** Values set by the user in the GUI. */
    public static final String ORIGIN_GUI = "gui";

    @JNI
    @NonNull
    public final String origin;

    @JNI
    public MergeableNodeAttributes(@NonNull String origin) {
        this.origin = origin;
    }

    /**
     * @return attributes of values the user edited in the GUI.
     */
    @NonNull
    public static MergeableNodeAttributes gui() {
        return new MergeableNodeAttributes(ORIGIN_GUI);
    }
}
