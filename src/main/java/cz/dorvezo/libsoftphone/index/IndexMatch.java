package cz.dorvezo.libsoftphone.index;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Json;

/**
 * A search hit: the matched document and where the query matched in it (start offsets in the
 * contact's name, and per contact entry id a JSON array of offsets).
 */
public final class IndexMatch {

    @JNI
    @NonNull
    public final IndexDocument document;
    @JNI
    @Nullable
    public final Integer[] contactNameMatches;
    @JNI
    @Nullable
    public final Json.Dict contactEntryMatches;

    @JNI
    public IndexMatch(@NonNull IndexDocument document, @Nullable Integer[] contactNameMatches,
                      @Nullable Json.Dict contactEntryMatches) {
        this.document = document;
        this.contactNameMatches = contactNameMatches;
        this.contactEntryMatches = contactEntryMatches;
    }
}
