/*
 * Provides the initial screen configuration, read from NativeInitialScreenService through a Lazy
 * wrapper. getInitialRoute reads that configuration through getInitialScreen and picks the first
 * registration route from it.
 */
package cz.dorvezo.cloudsoftphone.provisioning;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.android.routes.RegistrationRoutes;
import cz.dorvezo.cloudsoftphone.InitialScreen;
import cz.dorvezo.commons.ref.Lazy;
import cz.dorvezo.libsoftphone.support.SDKServices;
import cz.dorvezo.startup.ApplicationServices;

public class InitialScreenServiceImpl extends ApplicationServices.ServiceImpl implements InitialScreenService {
    private static final Log LOG = new Log(InitialScreenServiceImpl.class);

    /**
     * Holds loadInitialScreen as the source of the value returned by getInitialScreen.
     */
    private final Lazy<InitialScreen> mInitialScreen = Lazy.of(this::loadInitialScreen);

    @Override
    public void onSDKServicesStarted(ServiceResolver<SDKServices.Service> sdkServices) {
        super.onSDKServicesStarted(sdkServices);
    }

    @Override
    public InitialScreen getInitialScreen() {
        return mInitialScreen.get();
    }

    @Override
    public RegistrationRoutes getInitialRoute(String username) {
        var initialScreen = getInitialScreen();
        // The checks run in order, so a configured web URL wins even when a phone number confirmer
        // is set. isBlank treats a whitespace-only URL as unset. For example, with a blank URL, a
        // confirmer set and username "alice", the result is UsernamePasswordLogin("alice", null).
        if(!initialScreen.webRegistrationUrl.isBlank()) {
            return new RegistrationRoutes.WebLogin(username);
        } else if (initialScreen.phoneNumberConfirmer != null && username == null) {
            return RegistrationRoutes.PhoneNumberLogin.INSTANCE;
        } else {
            return new RegistrationRoutes.UsernamePasswordLogin(username, null);
        }
    }

    private InitialScreen loadInitialScreen() {
        return NativeInitialScreenService.getInitialScreen();
    }
}
