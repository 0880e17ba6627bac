/*
 * Google variant of the source sign-in screen. After the base setup, it asks the user to confirm
 * before the sign-in page loads. A code that comes back is stored in the Google authorization
 * preference. Cancelling switches off the preference that asks for a Google login.
 */
package cz.dorvezo.softphone.contact.auth;

import android.os.Bundle;

import cz.dorvezo.android.routes.SourceAuth;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.preferences.GuiSoftphonePreferences;

import javax.inject.Inject;

public class GoogleAuthActivity extends SourceAuthActivity<SourceAuth.Google> {

    @Inject
    public GoogleAuthActivity() {
    }

    @Override
    public void onCreate(SourceAuth.Google routeData, Bundle savedInstanceState) {
        super.onCreate(routeData, savedInstanceState);

        showConfirmationDialog(R.string.google_authentication_confirmation);
    }

    @Override
    protected void setAuthorizationCode(String code) {
        GuiSoftphonePreferences.instance().googleAuthorizationCode.set(code);
    }

    @Override
    protected void cancelAuth() {
        GuiSoftphonePreferences.instance().googleAskForLogin.set(false);
    }

    @Override
    protected int getErrorMessage() {
        return R.string.google_auth_url_error;
    }

    @Override
    protected ContactSourceType getContactSource() {
        return ContactSourceType.Google;
    }

    @Override
    protected String getUserAgent() {
        // This value is non-empty, so the base onCreate always applies it to the web view in place
        // of the preference-based default.
        return "Dorvezo Web Service Request";
    }
}
