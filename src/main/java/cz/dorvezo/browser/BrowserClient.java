package cz.dorvezo.browser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cz.dorvezo.ali.Log;
import cz.dorvezo.deeplink.DeeplinkService;
import cz.dorvezo.deeplink.NavigationIntent;
import cz.dorvezo.gui.R;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.util.Util;

import java.io.File;
import java.util.Objects;

/**
 * WebView client that sends deeplinks to the deeplink service, opens non-web schemes outside the
 * WebView and replaces failed main-frame loads with a local error page.
 */
public class BrowserClient extends WebViewClientWrapper {

    private static final Log LOG = WebViewLogProvider.createLog(BrowserClient.class);

    public static final File PATH_ERROR_LOCAL = new File("html");
    public static final String LOCAL_ERROR_FILENAME = "browser_tab_web_error";
    /**
     * Finished URLs containing this prefix are taken to be the error page loaded through loadData.
     */
    public static final String ERROR_PAGE_STARTS_WITH = "data:text/html;";
    // URL of the local asset page for SSL errors.
    public static final String URL_ERROR_LOCAL_SSL = "file:///android_asset/defaults/sslErrorPage.html";

    /**
     * Placeholder in the error page that is replaced with the localized loading-error text.
     */
    public static final  String ERROR_CUSTOM_MESSAGE = "%@";

    // Whether the browser is visible; the loading dialog is shown only then.
    public static boolean sIsBrowserVisible = false;


    private final Context mContext;
    private boolean mIsPageLoadedSuccessfully;
    private final DeeplinkService mDeeplinkService = Embryo.getService(DeeplinkService.class);

    private ProgressDialog mLoading;
    private Handler mErrorDelay;

    public interface OnPageChangeListener {
        /**
         * Called when page has finished loading
         */
        void onPageFinished();

        /**
         * Called when page has started loading.
         */
        void onPageStarted();
    }

    public interface SSLErrorHandler {
        /**
         * @return true = SSL error was handled
         */
        boolean onSslErrorReceived(SslErrorHandler handler, SslError error);
    }

    private SSLErrorHandler mSslErrorHandler;
    private OnPageChangeListener mOnPageChangeListener;

    public BrowserClient(Context appContext) {
        mContext = Objects.requireNonNull(appContext, "context must not be null");
    }

    /**
     * Checked in order: deeplinks first, then http and https stay in the WebView, and any other
     * scheme is handed to Util.openUrl. Returning true cancels the WebView load.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        NavigationIntent navigationIntent = mDeeplinkService.getNavigationIntent(intent);

        if(navigationIntent != null) {
            navigationIntent.trigger(mContext);
            return true;
        }

        String urlScheme = uri.getScheme();
        if("http".equals(urlScheme) || "https".equals(urlScheme)) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        Util.openUrl(mContext, uri);
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling runs when no handler is set or the handler returns false.
        if(mSslErrorHandler == null || !mSslErrorHandler.onSslErrorReceived(handler, error)) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        CharSequence describeWebError = error.getDescription();
        String strDescribeWebError = (describeWebError != null) ? describeWebError.toString() : null;

        // Attempt to ignore the error if it seems quite harmless.
        if(! request.isForMainFrame() || (! TextUtils.isEmpty(strDescribeWebError) && shouldIgnorePageError(view, strDescribeWebError))) {
            LOG.warning("Ignoring error \"%s\" while loading %s", strDescribeWebError, request.getUrl());
            return;
        }
        // Only main-frame errors that are not ignored reach here; failed subresources keep the
        // current page.
        loadErrorPage(view);
    }

    /** Certain kinds of error event on a web page can be ignored because they make no difference / are benign,
     * for example if it is simply a "Cache Miss" while the webview uses the LOAD_DEFAULT cache mode. */
    private boolean shouldIgnorePageError(final WebView webView, final String strDescribeWebError) {
        if (TextUtils.isEmpty(strDescribeWebError)) return false; // describing error as empty is a like unknown error
        if (strDescribeWebError.equals("net::ERR_CACHE_MISS")){
            if (webView != null && webView.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if(mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageStarted();
        }

        // A new dialog is created only when none is showing, and only when the browser is
        // visible.
        if((mLoading == null || !mLoading.isShowing()) && sIsBrowserVisible) {
            mLoading = ProgressDialog.show(mContext, null, Util.getFontSpannableString(mContext.getString(R.string.loading)), true, true);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Clear the history left behind by an unsuccessful page load.
        if(! mIsPageLoadedSuccessfully) {
            view.clearHistory();
        }
        // This is set after the history check above. Loading the error page sets the flag to
        // false, so the next real page that finishes clears the error page from the back stack.
        mIsPageLoadedSuccessfully = ! url.contains(ERROR_PAGE_STARTS_WITH);

        if(mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageFinished();
        }

        // Errors from dismiss are only logged, so the cookie flush below still runs.
        try {
            if(mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
                mLoading = null;
            }
        } catch(Exception e) {
            LOG.error("Error while dismissing loading dialog: " + e.getMessage());
        }

        // Save cookies
        CookieManager.getInstance().flush();
    }

    /**
     * Loading stops first. The HTML is base64-encoded so that characters such as # and % survive
     * loadData. If no asset is found, nothing is loaded but the toast still shows.
     */
    private void loadErrorPage(WebView view) {
        // Load the local error page and fill in ERROR_CUSTOM_MESSAGE
        view.stopLoading();
        BrowserUtil.getLocalHTML(PATH_ERROR_LOCAL, LOCAL_ERROR_FILENAME, new String[]{".htm", ".html"})
                .map(html -> BrowserUtil.replaceCustomErrorMessageInHTML(html, ERROR_CUSTOM_MESSAGE,
                        () -> view.getContext().getString(R.string.error_loading_page)))
                .ifPresent(html -> view.loadData(Base64.encodeToString(html.getBytes(), Base64.NO_PADDING), "text/html", "base64"));
        // Makes the next finished load clear the history.
        mIsPageLoadedSuccessfully = false;
        Toast.makeText(mContext, mContext.getString(R.string.error_loading_page), Toast.LENGTH_SHORT).show();
    }

    public void setSslErrorHandler(final SSLErrorHandler sslErrorHandler) {
        mSslErrorHandler = sslErrorHandler;
    }

    public void setOnPageChangeListener(final OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

	@Override
	public String getJsInterfaceName() {
		// This client exposes no JavaScript interface.
		return null;
	}

}
