package cz.dorvezo.cloudsoftphone.conferencing;

import android.content.Context;
import android.text.TextUtils;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.preferences.CloudphonePreferences;
import cz.dorvezo.util.AccountExt;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.Util;

import java.util.Set;

public class ConferencingUtil {

    public static final String CONFERENCING_TYPE_CHIME = "CHIME";
    public static final String CONFERENCING_TYPE_NONE = "NONE";
    public static final String CONFERENCING_TYPE_LEGACY_JITSI = "JITSI";
    public static final String CONFERENCING_TYPE_THIRD_PARTY = "THIRD_PARTY";

    /**
     * CHIME and NONE are not in this set.
     */
    public static final Set<String> WEB_BASED_TYPES = Set.of( CONFERENCING_TYPE_LEGACY_JITSI, CONFERENCING_TYPE_THIRD_PARTY);

    /**
     * Checks if conferencing is enabled.
     *
     * The conferencing functionality is enabled if:<br>
     * - "conferencingEnabled" property is set to be true<br>
     * - "conferencingType" property is set and its value is not "NONE"<br>
     * - a default account is registered<br>
     * - a conferencing UI host or management host is set, and a WebView is available when the UI host is set<br>
     * - every account that has the "conferencingEnabled" property has conferencing enabled
     *
     * @param context the context
     * @return true if conferencing is enabled, false otherwise
     */
    public static boolean isEnabled(Context context) {
        // check if either one of those preferences are set.
        boolean uiHostEmpty = TextUtils.isEmpty(CloudphonePreferences.instance().conferencingUIHost.get());

        // Accounts without the conferencingEnabled property are filtered out. With no such
        // accounts, allMatch passes. A WebView is required only when the UI host is set, so a
        // management host alone suffices. The type is compared ignoring case, so "none" also
        // disables conferencing.
        return CloudphonePreferences.instance().conferencingEnabled.get() && !CloudphonePreferences.instance().conferencingType.get().equalsIgnoreCase(CONFERENCING_TYPE_NONE) && !TextUtils.isEmpty(Instance.Registration.getDefaultAccountId()) &&
                (!uiHostEmpty || !TextUtils.isEmpty(CloudphonePreferences.instance().conferencingManagementHost.get()))
                && (uiHostEmpty || Util.isWebViewAvailable(context)) &&
                AccountExt.filterAccounts(AccountExt.AccountFilter.All, info -> info.getBoolProp("conferencingEnabled").isPresent())
                        .allMatch(accountInfo -> AccountUtil.isConferencingEnabled(accountInfo.getId()));
    }

    public static boolean isChimeConferencingEnabled (Context context) {
        return isEnabled(context) && CloudphonePreferences.instance().conferencingType.get().equalsIgnoreCase(CONFERENCING_TYPE_CHIME);
    }

    public static boolean shouldShowConferencingTab(Context context) {
        boolean shouldShow = false;
        // Matching ignores case, so "chime" also takes the Chime path.
        if (CloudphonePreferences.instance().conferencingType.get().equalsIgnoreCase(CONFERENCING_TYPE_CHIME)) {
            shouldShow = isChimeConferencingEnabled(context);
        } else {
            shouldShow = isEnabled(context);
        }

        return shouldShow;
    }
}
