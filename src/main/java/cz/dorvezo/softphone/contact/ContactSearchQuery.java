package cz.dorvezo.softphone.contact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Text a contact search is run with, and the most results wanted (null for the engine's default).
 */
public final class ContactSearchQuery {

    @NonNull
    public final String queryString;
    @Nullable
    public final Integer limit;

    public ContactSearchQuery(@Nullable String queryString, @Nullable Integer limit) {
        this.queryString = queryString != null ? queryString : "";
        this.limit = limit;
    }

    /**
     * A query without text, which lists every contact.
     */
    @NonNull
    public static ContactSearchQuery empty() {
        return new ContactSearchQuery(null, null);
    }

    /**
     * True when the text has nothing but blanks.
     */
    public boolean isEmpty() {
        return queryString.trim().isEmpty();
    }
}
