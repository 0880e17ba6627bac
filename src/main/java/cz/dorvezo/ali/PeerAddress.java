/*
 * Wraps a remote party URI, kept exactly as given, and extracts its user part on demand in get().
 * Equality and hashing use the raw URI text, so two addresses with the same user part but
 * different schemes or hosts are not equal.
 */
package cz.dorvezo.ali;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.Objects;

/**
 * Address of a remote party as a URI (sip:user@host, tel:+123, or a bare number).
 * get() gives the user part, i.e. the dialable number or name.
 */
public final class PeerAddress {
    @JNI
    private final String mUri;

    @JNI
    public PeerAddress(@NonNull String uri) {
        mUri = Objects.requireNonNull(uri, "uri is null");
    }

    @NonNull
    public String getUri() {
        return mUri;
    }

    @NonNull
    public String get() {
        // Trace: " <SIP:100@host;user=phone> " is trimmed, loses its brackets, matches sip:
        // case-insensitively giving "100@host;user=phone", and is cut at '@' giving "100".
        String s = mUri.trim();
        if (s.startsWith("<") && s.endsWith(">")) s = s.substring(1, s.length() - 1);
        final String lower = s.toLowerCase(Locale.ROOT);
        for (String scheme : new String[]{"sips:", "sip:", "tel:"}) {
            if (lower.startsWith(scheme)) {
                s = s.substring(scheme.length());
                break;
            }
        }
        final int at = s.indexOf('@');
        if (at >= 0) s = s.substring(0, at);
        final int params = s.indexOf(';');
        if (params >= 0) s = s.substring(0, params);
        return s;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PeerAddress && ((PeerAddress) o).mUri.equals(mUri);
    }

    @Override
    public int hashCode() {
        return mUri.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return mUri;
    }
}
