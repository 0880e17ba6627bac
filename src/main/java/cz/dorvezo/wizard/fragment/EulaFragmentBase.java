/*
 * Wizard step that shows the bundled licence agreement in a web view and stores agreement in
 * GuiPreferences.eulaAgreed; that same flag decides whether the step is shown again. onCreateView
 * inflates the layout, wires a client into the web view and then loads the HTML. Subclasses can
 * change the layout through getLayoutRes or the content through loadPage, and can reach the view
 * through getWebView. Disagreeing opens a dialog: OK kills the app process, and cancel leaves the
 * user on the step.
 */
package cz.dorvezo.wizard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.browser.WebViewClientWrapper;
import cz.dorvezo.gui.R;
import cz.dorvezo.preferences.GuiPreferences;
import cz.dorvezo.reset.Terminator;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.util.ApplicationUtil;
import cz.dorvezo.util.Util;
import cz.dorvezo.util.ViewUtil;
import cz.dorvezo.widget.DorvezoWebView;

public class EulaFragmentBase extends WizardFragment {
    private DorvezoWebView mWebView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // getEulaView has to run before loadPage, because it is what assigns mWebView.
        View view = getEulaView(inflater);
        loadPage();
        return view;
    }

    @Override
    public boolean shouldBeShown(Context context) {
        return !GuiPreferences.instance().eulaAgreed.get();
    }

    @Override
    public boolean onAgree(Context context) {
        GuiPreferences.instance().eulaAgreed.set(true);
        return true;
    }

    @Override
    public String getHiveID() {
        return "eula";
    }

    protected View getEulaView(LayoutInflater inflater) {
        // Inflated without a parent, so layout parameters on the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(getLayoutRes(), null);

        mWebView = view.findViewById(R.id.eula_web_web);

        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);


        WebViewClientWrapper webViewClient = new WebViewClientWrapper() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                final String url = request.getUrl().toString();
                // mailto and tel links go to Util.openUrl and are consumed, so they never load
                // inside the agreement page. Every other URL gets the wrapper's default handling.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    Util.openUrl(view.getContext(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the progress bar 100 ms after the page finishes, posted on the shared
                // handler.
                AndroidUtil.handler.postDelayed(() -> progressBar.setVisibility(View.GONE), 100);
            }

            @Override
            public String getJsInterfaceName() {
                return null;
            }
        };

        mWebView.addWebViewClientWrapper(webViewClient);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mWebView still points at the destroyed view afterwards, so nothing should use it until
        // onCreateView assigns a new one.
        mWebView.destroy();
    }

    @Override
    public String getNextButtonText(Context context) {
        return context.getString(R.string.agree);
    }

    @Override
    public String getCancelButtonText(Context context) {
        return context.getString(R.string.disagree);
    }

    protected void loadPage() {
        // Replaces every %appname% placeholder in the bundled HTML with the application name.
        // loadData then takes the result as HTML in UTF-8.
        String eulaText = Util.getBundledEula(requireContext()).replace("%appname%", ApplicationUtil.getApplicationName());
        mWebView.loadData(eulaText, "text/html", "UTF-8");
    }

    protected int getLayoutRes() {
        return R.layout.eula_layout;
    }

    protected DorvezoWebView getWebView() {
        return mWebView;
    }


    @Override
    public boolean onCancel(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.wizard_eula_disagreed_title);
        builder.setMessage(R.string.wizard_eula_disagreed_message);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // kill the app process
            Terminator terminator = Embryo.getService(Terminator.class);
            terminator.killProcess();
        });
        // The cancel handler is empty: it only closes the dialog, and eulaAgreed stays unset.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        ViewUtil.setDialogShowListener(dialog);
        dialog.show();
        // Returns false right after showing the dialog, before the user has answered it.
        return false;
    }
}
