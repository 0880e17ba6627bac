package cz.dorvezo.libsoftphone.key;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.function.Predicate;

import cz.dorvezo.libsoftphone.Instance;

/**
 * How incoming calls reach each account. The values are the stored ones ("push", "keepAwake",
 * "off"...); only enabled accounts count.
 */
public final class IncomingCallsMode {

    public static final String PUSH = "push";
    public static final String KEEP_AWAKE = "keepAwake";
    public static final String OFF = "off";

    private IncomingCallsMode() {
    }

    /**
     * The mode that applies to the account once the app-wide setting and the account's own one
     * are combined and "auto" is resolved, for example "push" or "keepAwake".
     */
    @Nullable
    public static native String getEffectiveIncomingCallsMode(@NonNull String accountId);

    public static boolean isAnyAccountKeepAwake() {
        return anyEnabledAccount(KEEP_AWAKE::equals);
    }

    public static boolean isAnyAccountPush() {
        return anyEnabledAccount(PUSH::equals);
    }

    /**
     * True when at least one enabled account receives calls in some way; false without enabled
     * accounts.
     */
    public static boolean isIncomingCallsEnabled() {
        return anyEnabledAccount(mode -> mode != null && !OFF.equals(mode));
    }

    private static boolean anyEnabledAccount(@NonNull Predicate<String> modePredicate) {
        final int[] enabled = Instance.Registration.getEnabledAccountIndexes();
        if (enabled == null) {
            return false;
        }
        return Arrays.stream(enabled)
                .mapToObj(Instance.Registration::getAccountId)
                .anyMatch(accountId -> modePredicate.test(getEffectiveIncomingCallsMode(accountId)));
    }
}
