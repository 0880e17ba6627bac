package cz.dorvezo.softphone.contact.auth;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * {@link SourceAuthParser} for OAuth 2.0 addresses: the authorization request names its redirect
 * in the "redirect_uri" query parameter, and the redirect carries the code in "code".
 */
public final class OAuthSourceAuthParser implements SourceAuthParser {

    private static final String PARAM_REDIRECT_URI = "redirect_uri";
    private static final String PARAM_CODE = "code";

    @NonNull
    private final Uri mUri;

    private OAuthSourceAuthParser(@NonNull Uri uri) {
        mUri = uri;
    }

    @NonNull
    public static SourceAuthParser parse(@NonNull String url) {
        return parse(Uri.parse(url));
    }

    @NonNull
    public static SourceAuthParser parse(@NonNull Uri uri) {
        return new OAuthSourceAuthParser(uri);
    }

    @NonNull
    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public boolean hasRedirectUri() {
        return !TextUtils.isEmpty(getParameter(PARAM_REDIRECT_URI));
    }

    @Nullable
    @Override
    public Uri getRedirectUri() {
        final String redirect = getParameter(PARAM_REDIRECT_URI);
        return TextUtils.isEmpty(redirect) ? null : Uri.parse(redirect);
    }

    @Override
    public boolean hasAuthorizationCode() {
        return !TextUtils.isEmpty(getParameter(PARAM_CODE));
    }

    @Nullable
    @Override
    public String getAuthorizationCode() {
        final String code = getParameter(PARAM_CODE);
        return TextUtils.isEmpty(code) ? null : code;
    }

    /**
     * Opaque addresses (e.g. "mailto:") have no query, so they have no parameters either.
     */
    @Nullable
    private String getParameter(@NonNull String name) {
        return mUri.isHierarchical() ? mUri.getQueryParameter(name) : null;
    }
}
