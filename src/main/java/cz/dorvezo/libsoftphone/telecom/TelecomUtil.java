package cz.dorvezo.libsoftphone.telecom;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.support.features.SystemFeatures;

/**
 * Helpers around the system telephony: GSM capability, the system dialer, emergency numbers and
 * the system's own calls.
 */
public final class TelecomUtil {
    private static final Log LOG = new Log(TelecomUtil.class);

    private TelecomUtil() {
    }

    /**
     * @return true when the device can place calls over the cellular network
     */
    public static boolean deviceHasGSMCallsCapability(@NonNull Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final boolean hasFeature = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CALLING)
                : packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if (!hasFeature) {
            return false;
        }
        final TelephonyManager telephonyManager = SystemFeatures.getTelephonyManager(context);
        return telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Opens the system dialer with the number of uri filled in; the user places the call there.
     */
    public static void referToSystemDialerApp(@NonNull Context context, @NonNull Uri uri) {
        startDialer(context, uri);
    }

    /**
     * @return whether the number of uri is an emergency number, or empty when that cannot be told
     */
    @NonNull
    public static Optional<Boolean> tryDetectEmergencyNumber(@NonNull Context context, @NonNull Uri uri) {
        final String number = numberOf(uri);
        if (number.isEmpty()) {
            return Optional.of(false);
        }
        final TelephonyManager telephonyManager = SystemFeatures.getTelephonyManager(context);
        if (telephonyManager == null) {
            return Optional.empty();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return Optional.of(telephonyManager.isEmergencyNumber(number));
            }
            //noinspection deprecation
            return Optional.of(android.telephony.PhoneNumberUtils.isEmergencyNumber(number));
        } catch (Throwable throwable) {
            LOG.warning("Emergency number detection failed: %s", throwable);
            return Optional.empty();
        }
    }

    /**
     * Hands an emergency call to the system dialer, the only app allowed to place it.
     *
     * @return true when the system dialer took the call over
     */
    public static boolean handleEmergencyCall(@NonNull Context context, @NonNull Uri uri) {
        return startDialer(context, uri);
    }

    /**
     * Answers the system's ringing call, when the app may.
     */
    public static void acceptRingingCall(@NonNull Context context) {
        final TelecomManager telecomManager = SystemFeatures.getTelecomManager(context);
        if (telecomManager == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS)
                != PackageManager.PERMISSION_GRANTED) {
            LOG.warning("Cannot accept ringing call, missing permission");
            return;
        }
        try {
            //noinspection deprecation
            telecomManager.acceptRingingCall();
        } catch (SecurityException e) {
            LOG.warning("Cannot accept ringing call: %s", e);
        }
    }

    /**
     * @return true while any call (the system's or a managed one) is in progress; false when it
     * cannot be told
     */
    public static boolean hasActiveCall(@NonNull Context context) {
        final TelecomManager telecomManager = SystemFeatures.getTelecomManager(context);
        if (telecomManager == null) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            return telecomManager.isInCall();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * @return the call-capable phone accounts backed by a SIM, or empty when the telecom service
     * or the READ_PHONE_STATE permission is missing
     */
    @NonNull
    public static Optional<List<PhoneAccountHandle>> getActiveSimPhoneAccountHandles(@NonNull Context context) {
        final TelecomManager telecomManager = SystemFeatures.getTelecomManagerWithReadPhoneStatePermission(context);
        if (telecomManager == null) {
            return Optional.empty();
        }
        final List<PhoneAccountHandle> result = new ArrayList<>();
        for (PhoneAccountHandle handle : telecomManager.getCallCapablePhoneAccounts()) {
            final PhoneAccount account = telecomManager.getPhoneAccount(handle);
            if (account != null && account.hasCapabilities(PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION)) {
                result.add(handle);
            }
        }
        return Optional.of(result);
    }

    /**
     * Places a system call to uri through the given phone account. Without the telecom service the
     * number goes to the system dialer instead.
     */
    public static void callWithAccount(@NonNull Context context, @NonNull Uri uri, @NonNull PhoneAccountHandle account) {
        final TelecomManager telecomManager = SystemFeatures.getTelecomManager(context);
        if (telecomManager == null) {
            LOG.error("Cannot place call with account, telecom service not available");
            startDialer(context, uri);
            return;
        }
        final Bundle extras = new Bundle();
        extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, account);
        telecomManager.placeCall(uri, extras);
    }

    private static boolean startDialer(@NonNull Context context, @NonNull Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", numberOf(uri), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LOG.error("Cannot open the system dialer: %s", e);
            return false;
        }
    }

    /**
     * The dialable part of uri: "tel:123;phone-context=x" and "sip:123@host" both give "123".
     */
    @NonNull
    private static String numberOf(@NonNull Uri uri) {
        String part = uri.getSchemeSpecificPart();
        if (part == null) {
            return "";
        }
        final int params = part.indexOf(';');
        if (params >= 0) {
            part = part.substring(0, params);
        }
        final int host = part.indexOf('@');
        if (host >= 0) {
            part = part.substring(0, host);
        }
        return part.trim();
    }
}
