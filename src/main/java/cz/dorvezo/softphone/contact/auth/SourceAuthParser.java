package cz.dorvezo.softphone.contact.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reads the parts of a contact source sign-in address that the sign-in screen needs: where the
 * provider redirects after sign-in, and the authorization code it hands back.
 */
public interface SourceAuthParser {

    /** The parsed address. */
    @NonNull
    Uri getUri();

    boolean hasRedirectUri();

    /** The redirect address, or null when {@link #hasRedirectUri()} is false. */
    @Nullable
    Uri getRedirectUri();

    boolean hasAuthorizationCode();

    /** The authorization code, or null when {@link #hasAuthorizationCode()} is false. */
    @Nullable
    String getAuthorizationCode();
}
