/*
 * Static helpers that answer account questions. They read properties of AccountXml objects found
 * through AccountExt, or delegate to IncomingCallsMode, Instance.Registration, GuiPreferences and
 * SDK. In each boolean check, a missing account or a missing property gives false. String lookups
 * fall back to fixed defaults. The feature flags look accounts up with findAccountOrDefault, while
 * the other checks use findAccount.
 */
package cz.dorvezo.util;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.SDK;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.key.IncomingCallsMode;
import cz.dorvezo.preferences.GuiPreferences;

import java.util.Optional;

/**
 * A helper for managing accounts and getting account properties.
 */
public class AccountUtil {
    /**
     * Property keys that the feature checks below read as booleans.
     */
    public static final String LINKUP_MESSAGING_ENABLED = "linkupMessagingEnabled";
    public static final String CONFERENCING_ENABLED = "conferencingEnabled";

    public static final String CHIME_CONFERENCING_LOGGING_ENABLED = "chimeConferencingServicesLogging";

    /**
     * Deletes every account, enabled or not, with one registration call per account id.
     */
    public static void deleteAllAccounts() {
        AccountExt.filterAccounts(AccountExt.AccountFilter.All)
                .forEach(account -> Instance.Registration.deleteAccount(account.getId()));
    }

    /**
     * Prefers the title property and falls back to username. The result is empty when the account
     * is missing or has neither property.
     */
    public static Optional<String> getAccountName(String accountFqn) {
        return AccountExt.findAccount(accountFqn)
                .flatMap(accountXml -> accountXml.getStringProp("title")
                        .or(() -> accountXml.getStringProp("username")));
    }

    public static boolean isAccountLevelDiversionHeaderEnabled(String accountID) {
        return AccountExt.findAccount(accountID)
                .flatMap(account -> account.getBoolProp("allowDiversionHeader"))
                .orElse(false);
    }

    public static boolean isAnyAccountKeepAwake() {
        return IncomingCallsMode.isAnyAccountKeepAwake();
    }

    public static boolean isAnyAccountPush() {
        return IncomingCallsMode.isAnyAccountPush();
    }

    public static boolean isIncomingCallsEnabled() {
        return IncomingCallsMode.isIncomingCallsEnabled();
    }

    public static String getEffectiveIncomingCallsMode(String accountId) {
        return IncomingCallsMode.getEffectiveIncomingCallsMode(accountId);
    }

    public static boolean isAnyAccountVideoEnabled() {
        // True if some enabled account has both codec order properties set and allowVideo true. A
        // missing allowVideo counts as false.
        return AccountExt.filterAccounts(AccountExt.AccountFilter.Enabled)
                .anyMatch(accountXml ->
                        accountXml.getStringProp("videoCodecOrder").isPresent() &&
                                accountXml.getStringProp("videoCodecOrder3G").isPresent() &&
                                accountXml.getBoolProp("allowVideo").orElse(false));
    }

    public static boolean isAddNewAccountAllowed() {
        // Strict less-than: with maxAccounts 3 and 3 accounts, no more accounts may be added.
        return Instance.Registration.getAccountCount()
                < GuiPreferences.instance().maxAccounts.get();
    }

    public static boolean isNotifyCallAnsweredElsewhereEnabled(final String accountFqn) {
        return AccountExt.findAccountOrDefault(accountFqn)
                .flatMap(accountXml -> accountXml.getBoolProp("saveAndNotifyCallsAnsweredElseWhere"))
                .orElse(false);
    }

    public static boolean isChimeConferencingLoggingEnabled(final String accountFqn) {
        return AccountExt.findAccountOrDefault(accountFqn)
                .flatMap(accountXml -> accountXml.getBoolProp(CHIME_CONFERENCING_LOGGING_ENABLED))
                .orElse(false);
    }

    public static boolean isConferencingEnabled(final String accountFqn) {
        return AccountExt.findAccountOrDefault(accountFqn)
                .flatMap(accountXml -> accountXml.getBoolProp(CONFERENCING_ENABLED))
                .orElse(false);
    }

    public static boolean isLinkupMessagingEnabled(final String accountFqn) {
        return AccountExt.findAccountOrDefault(accountFqn)
                .flatMap(accountXml -> accountXml.getBoolProp(LINKUP_MESSAGING_ENABLED))
                .orElse(false);
    }

    public static boolean isMultipleAccountEnabled() {
        return SDK.multipleAccountsEnabled;
    }

    public static String getMessagePreviewMode(String accountId) {
        // The values "none" and "sender" pass through. Anything else, a missing property or a
        // missing account gives "full"; for example, "all" becomes "full".
        return AccountExt.findAccount(accountId)
                .flatMap(accountXml -> accountXml.getStringProp("messagePreview"))
                .map(stringProp -> {
                    switch (stringProp) {
                        case "none":
                            return "none";
                        case "sender":
                            return "sender";
                        case "full":
                        default:
                            return "full";
                    }
                })
                .orElse("full");
    }

    /**
     * Native method. Calling it before its native library is loaded throws UnsatisfiedLinkError.
     */
    @JNI
    public static native AccountXml getAccountWithTemplateDefaults(String username);
}
