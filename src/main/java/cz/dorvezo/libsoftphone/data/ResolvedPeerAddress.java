package cz.dorvezo.libsoftphone.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A peer address (SIP URI or number) resolved by the engine into a human readable form and the
 * country it belongs to.
 */
public final class ResolvedPeerAddress {

    @NonNull
    private final String humanReadable;
    @Nullable
    private final String countryOlympicCode;

    public ResolvedPeerAddress(@Nullable String src) {
        final String source = src != null ? src : "";
        final String resolved = resolveHumanReadable(source);
        humanReadable = resolved != null ? resolved : source;
        countryOlympicCode = resolveCountryOlympicCode(source);
    }

    @NonNull
    public String getHumanReadable() {
        return humanReadable;
    }

    /**
     * @return three-letter country code (e.g. "CZE"), or null when the country is not known.
     */
    @Nullable
    public String getCountryOlympicCode() {
        return countryOlympicCode;
    }

    public boolean isCountryResolved() {
        return countryOlympicCode != null && !countryOlympicCode.isEmpty();
    }

    @Nullable
    private static native String resolveHumanReadable(@NonNull String src);

    @Nullable
    private static native String resolveCountryOlympicCode(@NonNull String src);

    @NonNull
    @Override
    public String toString() {
        return humanReadable;
    }
}
