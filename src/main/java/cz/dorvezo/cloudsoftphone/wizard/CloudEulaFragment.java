/*
 * Shows the EULA in a web view fitted with PDF viewing controls. The URL comes from mCallback. It
 * takes the EULA URL stored in CloudphonePreferences, pairs it with the default account selection,
 * and passes it to PlaceholderService.replace. loadPage then loads whatever string that call
 * returns.
 */
package cz.dorvezo.cloudsoftphone.wizard;

import android.view.LayoutInflater;
import android.view.View;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.libsoftphone.account.AccountId;
import cz.dorvezo.placeholder.service.PlaceholderService;
import cz.dorvezo.preferences.CloudphonePreferences;
import cz.dorvezo.util.pdf_viewer.PdfControlHandler;
import cz.dorvezo.wizard.fragment.EulaFragmentBase;

public class CloudEulaFragment extends EulaFragmentBase {

    /**
     * The preference and the service are read each time getUrlToload runs, not when the fragment
     * is created.
     */
    public final Callback mCallback = () -> getService(PlaceholderService.class).replace(
            new PlaceholderService.Request(
                    CloudphonePreferences.instance().eulaUrl.get(),
                    new PlaceholderService.AccountSelection.Id(new AccountId.Default())
            )
    );

    @Override
    protected View getEulaView(LayoutInflater inflater) {
        // The PDF controls are attached after the base class inflates the layout and are bound to
        // the fragment's web view.
        View eulaView = super.getEulaView(inflater);
        PdfControlHandler pdfControlHandler = new PdfControlHandler();
        pdfControlHandler.initializePdfViewControls(eulaView, getWebView());
        return eulaView;
    }

    @Override
    protected void loadPage() {
        getWebView().loadUrl(mCallback.getUrlToload());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.eula_web;
    }

    public interface Callback {
        /**
         * @return Returns the value that should be loaded in Web view when
         * EULA screen is displayed.
         */
        String getUrlToload();
    }
}
