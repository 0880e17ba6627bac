/*
 * Holds one indexed contact as plain data: an id plus a map from field name to Field, whose value
 * may be null. Each field is final and is set once in its constructor.
 */
package cz.dorvezo.libsoftphone.index;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

import java.util.Map;

/**
 * A document of the index (one contact): its id and its indexed fields.
 */
public final class IndexDocument {

    public static final class Field {
        @JNI
        @Nullable
        public final String value;

        @JNI
        public Field(@Nullable String value) {
            this.value = value;
        }
    }

    @JNI
    @NonNull
    public final String id;
    @JNI
    @NonNull
    public final Map<String, Field> fields;

    @JNI
    public IndexDocument(@NonNull String id, @NonNull Map<String, Field> fields) {
        this.id = id;
        // The map is kept as passed in, not copied, so later changes the caller makes to it show
        // through this document.
        this.fields = fields;
    }
}
