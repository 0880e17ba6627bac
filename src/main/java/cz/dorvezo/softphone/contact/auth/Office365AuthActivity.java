/*
 * Office 365 variant of the source sign-in screen. It stores the received code in the Office 365
 * preference, and cancelling switches off the preference that asks for login. It also creates a
 * calendar provider, so that a sign-in ending without a code signs out the Office 365 calendar as
 * well as the contact source.
 */
package cz.dorvezo.softphone.contact.auth;

import android.os.Bundle;

import cz.dorvezo.android.routes.SourceAuth;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.softphone.contact.CalendarProvider;
import cz.dorvezo.softphone.contact.CalendarProviderService;
import cz.dorvezo.softphone.contact.CalendarType;
import cz.dorvezo.startup.Embryo;

import javax.inject.Inject;

public class Office365AuthActivity extends SourceAuthActivity<SourceAuth.Office365> {
    private CalendarProvider calendarProvider;

    @Inject
    public Office365AuthActivity() {
    }

    @Override
    protected void onCreate(SourceAuth.Office365 routeData, final Bundle savedInstanceState) {
        super.onCreate(routeData, savedInstanceState);
        CalendarProviderService cps = Embryo.getService(CalendarProviderService.class);
        // This runs even when the base onCreate has already failed and finished, so the later
        // signOutIfNotAuthorized calls can still reach the provider.
        calendarProvider = cps.createProviderInterface(this);

        // If the base bailed out, the web view is null and this call returns without showing or
        // loading anything.
        showConfirmationDialog(R.string.office365_authentication_confirmation);
    }

    @Override
    protected void setAuthorizationCode(String code) {
        GuiSoftphonePreferences.instance().office365AuthorizationCode.set(code);
    }

    @Override
    protected void cancelAuth() {
        GuiSoftphonePreferences.instance().office365AskForLogin.set(false);
    }

    @Override
    protected int getErrorMessage() {
        return R.string.office365_url_error;
    }

    @Override
    protected void signOutIfNotAuthorized() {
        // The base call first logs out the contact source when needed. The calendar sign-out below
        // follows the same rule and is skipped while no provider exists yet.
        super.signOutIfNotAuthorized();
        if (!isAuthorized() && calendarProvider != null) {
            calendarProvider.signOut(CalendarType.Office365);
        }
    }

    @Override
    protected ContactSourceType getContactSource() {
        return ContactSourceType.Office365;
    }
}
