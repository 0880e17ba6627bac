/*
 * A dialog shows an activation web page in a WebView and waits for the page to report success
 * through a JavaScript interface. The page URL comes from MessageUtil, with placeholders filled in
 * for the default account. Each time a page starts loading, a script template from the assets is
 * filled in and evaluated so the page can reach onMessage. When the page sends "true", the
 * activation agent is started and the dialog closes.
 */
package cz.dorvezo.softphone.message;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.browser.WebViewClientWrapper;
import cz.dorvezo.commons.util.StringUtil;
import cz.dorvezo.libsoftphone.account.AccountId;
import cz.dorvezo.placeholder.service.PlaceholderService;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.widget.DorvezoWebView;

import java.io.IOException;

public class MessageActivationFragment extends DialogFragment {
    private static final Log LOG = new Log(MessageActivationFragment.class);

    private DorvezoWebView mWebView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The WebView is built in code and returned as the fragment's whole view.
        mWebView = new DorvezoWebView(requireContext());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true); // zoom out as much as possible
        settings.setLoadWithOverviewMode(true); // zoom out as much as possible
        settings.setBuiltInZoomControls(true); // show zoom controls
        settings.setDisplayZoomControls(false); // but don't show zoom widget on screen
        settings.setMediaPlaybackRequiresUserGesture(false); // autoplay video and audio

        mWebView.addWebViewClientWrapper(new MessageActivationFragment.ActivationWebViewClient());
        String url = MessageUtil.getActivationPageUrl();
        // With no URL the dialog dismisses itself at once, but a view must still be returned.
        if(TextUtils.isEmpty(url)){
            dismiss();
            return mWebView;
        }
        // Placeholders are resolved for the default account with URL encoding, since they are
        // inserted into a URL.
        String substitutedUrl = Embryo.getService(PlaceholderService.class).replace(
                new PlaceholderService.Request(
                        url,
                        new PlaceholderService.AccountSelection.Id(new AccountId.Default()),
                        PlaceholderService.ParameterEncoding.UrlEncode));
        mWebView.loadUrl(substitutedUrl);
        // Exposes this fragment's onMessage to page scripts under the name AndroidInterface.
        mWebView.addJavascriptInterface(this, "AndroidInterface");
        return mWebView;
    }


    @JavascriptInterface
    public void onMessage(String message) {
        // Called by WebView on a background thread, so UI work below is posted to the main
        // handler.
        LOG.info(String.format("Got message from WebView: \"%s\"", message));

        // Only the exact string "true" acts; any other message is only logged.
        if ("true".equals(message)) {
            AndroidUtil.handler.post(() -> {
                MessageUtil.startActivationAgent();
                dismiss();
            });
        }
    }

    public class ActivationWebViewClient extends WebViewClientWrapper {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // A detached fragment has no context or assets, so injection is skipped.
            if (getContext() == null) {
                LOG.warning("Fragment doesn't have context, will not inject activation script!");
                return;
            }

            try {
                // The template is read from assets on every page start and formatted with the
                // nonce first, then the host name.
                final String scriptTemplate = StringUtil.readInputStreamToString(getContext().getAssets().open("communicator.js"));
                final String expectedHostName = "ExampleVendor";
                final String expectedNonce = "ExampleVendor";
                final String script = "javascript:" + String.format(scriptTemplate, expectedNonce, expectedHostName);
                webView.evaluateJavascript(script, null);
            } catch (IOException e) {
                LOG.fail("Failed to read communicator JavaScript: %s", e);
            }
        }

        @Nullable
        @Override
        public String getJsInterfaceName() {
            return null;
        }
    }
}
