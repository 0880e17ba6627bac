/*
 * Mutable filter built by chaining withIds and withContentFilters, each of which replaces its
 * field and returns the same query.
 */
package cz.dorvezo.libsoftphone.contacts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.JNI;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Filter of a contact listing, read by the engine. A null id set means no restriction by id.
 */
public final class ContactQuery {

    @JNI
    @Nullable
    public Set<String> ids;
    @JNI
    @NonNull
    public Set<ContactContentFilter> contentFilters = EnumSet.noneOf(ContactContentFilter.class);

    @JNI
    public ContactQuery() {
    }

    @NonNull
    public ContactQuery withIds(@Nullable Collection<String> ids) {
        // Copies the ids into an unmodifiable set, so later changes to the caller's collection do
        // not reach the query and duplicates collapse. An empty collection keeps an empty set
        // rather than null.
        this.ids = ids == null ? null : Collections.unmodifiableSet(new HashSet<>(ids));
        return this;
    }

    @NonNull
    public ContactQuery withContentFilters(@Nullable Collection<ContactContentFilter> filters) {
        // Null or empty input becomes an empty EnumSet because EnumSet.copyOf throws on an empty
        // collection that is not an EnumSet.
        this.contentFilters = filters == null || filters.isEmpty()
                ? EnumSet.noneOf(ContactContentFilter.class) : EnumSet.copyOf(filters);
        return this;
    }
}
