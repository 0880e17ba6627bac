/*
 * Preferences screen bound to the CallIntegration route; it only passes the injected
 * ThemeRepository on to PreferencesActivity.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.routes.forms.CallIntegration;

import javax.inject.Inject;

public class CallIntegrationActivity extends PreferencesActivity<CallIntegration> {

    @Inject
    public CallIntegrationActivity(ThemeRepository themeRepository) {
        super(themeRepository);
    }
}
