package cz.dorvezo.cloudsoftphone.provisioning;

import cz.dorvezo.android.routes.RegistrationRoutes;
import cz.dorvezo.cloudsoftphone.InitialScreen;
import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.ServiceRuntimeLevel;

/**
 * A service which provides the initial screen configuration and the initial registration route.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
public interface InitialScreenService extends ApplicationServices.Service {
    /**
     * Returns the initial screen configuration.
     */
    InitialScreen getInitialScreen();

    /**
     * Returns the initial route for the given username: the web login when a web registration URL
     * is configured, the phone number login when a phone number confirmer is set and no username is
     * given, otherwise the username and password login.
     */
    RegistrationRoutes getInitialRoute(String username);
}
