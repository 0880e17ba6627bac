package cz.dorvezo.browser.service.useragent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.util.Map;

import cz.dorvezo.startup.ApplicationServices;
import cz.dorvezo.startup.ServiceRuntimeLevel;

/**
 * User-Agent strings for HTTP requests and web views: one per account, plus a default one.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
public interface UserAgentService extends ApplicationServices.Service {

    /**
     * @return the User-Agent of the given account, or null when it has none of its own.
     */
    @Nullable
    String getUserAgent(@NonNull String accountId);

    @NonNull
    String getDefaultUserAgent();

    /**
     * Account id to User-Agent, updated when account settings change.
     */
    @NonNull
    LiveData<Map<String, String>> observeUserAgents();
}
