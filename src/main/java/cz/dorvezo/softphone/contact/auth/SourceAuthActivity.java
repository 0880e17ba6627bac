/*
 * Hosts an OAuth-style sign-in page for a contact source in a web view, with subclasses supplying
 * the source, the code storage, the cancel action and the error text. onCreate validates the route
 * URL and its redirect URI, sets up the web view and installs a client that watches navigation. A
 * subclass then calls showConfirmationDialog, which loads the URL either at once or after the user
 * agrees. When navigation reaches the redirect scheme, any code is handed to setAuthorizationCode
 * and the screen finishes. The mAuthorized flag decides whether signOutIfNotAuthorized, also run
 * from onDestroy, logs the source out.
 */
package cz.dorvezo.softphone.contact.auth;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.routes.SourceAuth;
import cz.dorvezo.browser.WebViewClientWrapper;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.libsoftphone.contacts.LoginState;
import cz.dorvezo.libsoftphone.internal.contacts.ContactsUtil;
import cz.dorvezo.preferences.GuiPreferences;
import cz.dorvezo.util.ViewUtil;
import cz.dorvezo.widget.DorvezoWebView;

public abstract class SourceAuthActivity<T extends SourceAuth> extends GuiAbstractScreen<T> {
    private DorvezoWebView mWebView;
    /**
     * Becomes true only when a redirect carrying an authorization code is seen. Otherwise it stays
     * false, so every other way out of the screen counts as not authorized.
     */
    private boolean mAuthorized;
    private T mRouteData;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(T routeData, Bundle savedInstanceState) {
        super.onCreate(routeData, savedInstanceState);

        mRouteData = routeData;
        // A null or empty URL leaves mWebView unassigned, which makes the subclass's later
        // showConfirmationDialog call a no-op.
        if (TextUtils.isEmpty(routeData.getUrl())) {
            showErrorAndFinish();
            return;
        }
        setContentView(R.layout.activity_auth);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getMenuHostDispatcher().attachHost(toolbar);

        toolbar.setNavigationOnClickListener((view) -> getOnBackPressedDispatcher().onBackPressed());

        mProgressBar = findViewById(R.id.progress_bar);
        hideProgressbar();
        mWebView = findViewById(R.id.web_view_auth);
        mWebView.getSettings().setDisplayZoomControls(false);
        String userAgent = getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            mWebView.getSettings().setUserAgentString(userAgent);
        }

        // The redirect URI is read from the start URL itself. Without it the end of the flow
        // cannot be recognised, so the web view is dropped and the screen finishes with the error
        // toast.
        SourceAuthParser parser = OAuthSourceAuthParser.parse(routeData.getUrl());
        if (!parser.hasRedirectUri()) {
            mWebView = null;
            showErrorAndFinish();
            return;
        }
        final Uri redirectUrl = parser.getRedirectUri();
        mWebView.addWebViewClientWrapper(new WebViewClientWrapper() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                displayProgressbar();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                SourceAuthParser parser = OAuthSourceAuthParser.parse(request.getUrl());
                if (redirectUrl.getScheme().equalsIgnoreCase(parser.getUri().getScheme())) {
                    if (parser.hasAuthorizationCode()) {
                        mAuthorized = true;
                        setAuthorizationCode(parser.getAuthorizationCode());
                    }
                    else {
                        // A redirect without a code is treated as a failed sign-in.
                        signOutIfNotAuthorized();
                    }
                    finishWithoutResult();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public String getJsInterfaceName() {
                return null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressbar();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs however the screen is left, including back navigation and dialog cancel. Once
        // a code has been received, the flag keeps the login in place.
        signOutIfNotAuthorized();
    }

    /**
     * Logs out only when no code was received, the source is configured and its state is anything
     * but LoggedOut. Subclasses extend this to sign out their other services.
     */
    protected void signOutIfNotAuthorized() {
        if (!isAuthorized()) {
            final ContactSourceType contactSource = getContactSource();
            if (ContactsUtil.isContactSourceConfigured(contactSource))
                if (ContactsUtil.getLoginState(contactSource) != LoginState.LoggedOut)
                    ContactsUtil.logOut(contactSource);
        }
    }

    protected void showErrorAndFinish() {
        Toast.makeText(this, getErrorMessage(), Toast.LENGTH_SHORT).show();
        finishWithoutResult(); // Nothing to pass back
    }

    protected void showConfirmationDialog(@StringRes int messageId) {
        if (mWebView == null) return;

        // The route data decides whether to ask first; without the alert the page loads straight
        // away.
        if (mRouteData.getShowAlert()) {
            AlertDialog d = new AlertDialog.Builder(this)
                    .setTitle(R.string.confirmation)
                    .setMessage(messageId)
                    .setPositiveButton(cz.dorvezo.gui.R.string.continue_lbl, (_d, which) -> {
                        continueAuth();
                        _d.dismiss();
                    })
                    .setNegativeButton(android.R.string.cancel, (_d, which) -> {
                        _d.dismiss();
                        abortAuth();
                    })
                    .create();
            ViewUtil.setDialogShowListener(d);
            // Back or an outside touch cancels the dialog and aborts. The buttons use dismiss(),
            // which does not fire this listener, so abortAuth runs once.
            d.setOnCancelListener((_d) -> abortAuth());
            d.show();
        } else continueAuth();
    }

    /**
     * The subclass records the refusal before the screen closes. onDestroy then still logs the
     * source out, because no code was set.
     */
    private void abortAuth() {
        cancelAuth();
        finishWithoutResult();
    }

    protected void continueAuth() {
        mWebView.loadUrl(getUrlToLoad());
    }

    private String getUrlToLoad() {
        return mRouteData.getUrl();
    }

    protected boolean isAuthorized() {
        return mAuthorized;
    }

    /**
     * A null or empty result leaves the web view's own user agent unchanged.
     */
    protected @Nullable String getUserAgent() {
        return GuiPreferences.instance().webUserAgent.get();
    }

    protected void displayProgressbar() {
        if (mProgressBar == null) return;

        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgressbar() {
        if (mProgressBar == null) return;
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Hooks supplied by each source. getErrorMessage is used for both an empty URL and a URL with
     * no redirect URI.
     */
    protected abstract @NonNull ContactSourceType getContactSource();
    protected abstract void setAuthorizationCode(@NonNull String code);
    protected abstract void cancelAuth();
    protected abstract @StringRes int getErrorMessage();
}
