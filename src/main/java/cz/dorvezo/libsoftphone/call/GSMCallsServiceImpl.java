/*
 * Places outgoing GSM calls through Android Telecom, or hands the number to the system dialer when
 * that is not possible. create picks Disabled when the device lacks GSM calls capability and
 * WithTelephony otherwise. WithTelephony's placeCall runs its checks in a fixed order: emergency
 * detection, permissions, TelecomManager availability, explicit account, default account, then
 * active SIM count. Any step that cannot go ahead refers the number to the system dialer instead.
 * After a call is placed, placeCallInternal may record its URI as having skipped redirection, and
 * consumeRedirectionIgnored reports and clears that mark once.
 */
package cz.dorvezo.libsoftphone.call;

import android.app.role.RoleManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.support.SDKServices;
import cz.dorvezo.libsoftphone.support.features.SystemFeatures;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public abstract class GSMCallsServiceImpl
        extends ServiceImpl<SDKServices.Service>
        implements GSMCallsService {

    private static final Log LOG = new Log(GSMCallsServiceImpl.class);

    /**
     * @return returns the service implementation
     */
    public static GSMCallsServiceImpl create() {
        // The capability check runs once per create call, so the returned variant does not change
        // afterwards.
        if (TelecomUtil.deviceHasGSMCallsCapability(AndroidUtil.getContext())) {
            return new WithTelephony();
        }
        return new Disabled();
    }

    /**
     * Every placeCall here goes straight to the system dialer.
     */
    private static class Disabled extends GSMCallsServiceImpl {

        @Override
        public void acquireDependencies(ServiceResolver<SDKServices.Service> resolver) {
            // No deps
        }

        @Override
        public void placeCall(GSMCall call) {
            // Telecom is not available here...
            TelecomUtil.referToSystemDialerApp(this, call.mUri);
            // The warning logs the device name, not the dialled number.
            LOG.warning("GsmCallsService is disabled, using native dialer if possible : %s.", Build.DEVICE);
        }

        @Override
        public boolean consumeRedirectionIgnored(Uri uri) {
            // No calls are placed here, so no redirection is ever ignored
            return false;
        }
    }

    public static class WithTelephony extends GSMCallsServiceImpl {

        /**
         * Holds the URI of the last call placed with redirection ignored while a redirection role
         * was held. It is null when there is no such call, and each placeCallInternal overwrites
         * it.
         */
        private Uri mRedirectionIgnorePending = null;

        @Override
        public void acquireDependencies(ServiceResolver<SDKServices.Service> resolver) {
            // No deps
        }

        @Override
        public void placeCall(GSMCall call) {

            // Check whether we are about to place an emergency call
            final Optional<Boolean> isEmergencyNumber = TelecomUtil.tryDetectEmergencyNumber(this, call.mUri);

            // An empty result means emergency status could not be decided, so the call is not
            // placed here.
            if (isEmergencyNumber.isEmpty()) {
                TelecomUtil.referToSystemDialerApp(this, call.mUri);
                LOG.error("Can't verify emergency number : %s", call.mUri);
                return;
            }

            // If handleEmergencyCall returns false, an emergency number continues down the normal
            // dialling path below.
            if (isEmergencyNumber.get() && TelecomUtil.handleEmergencyCall(this, call.mUri)) {
                // The emergency call was handled!...
                return;
            }

            // Both permissions must be granted; missing either one sends the number to the dialer.
            if (!AndroidUtil.checkPermission(Permission.fromStrings("android.permission.CALL_PHONE",
                    "android.permission.READ_PHONE_STATE"))) {
                TelecomUtil.referToSystemDialerApp(this, call.mUri);
                LOG.error("Can't dial gsm, number : %s , missing permissions.", call.mUri);
                return;
            }


            final TelecomManager telecomManager = SystemFeatures.getTelecomManager(this);

            if (telecomManager == null) {
                TelecomUtil.referToSystemDialerApp(this, call.mUri);
                LOG.error("Can't dial gsm, number : %s , system service not available.", call.mUri);
                return;
            }

            // An explicitly chosen account skips the default-account and SIM-count checks.
            if (call.mPhoneAccountHandle != null) {
                placeCallInternal(call);
                return;
            }

            // Both Telecom queries below can throw SecurityException, which is caught and leads to
            // the dialer fallback.
            try {
                final PhoneAccountHandle defaultOutgoingPhoneAccount =
                        telecomManager.getDefaultOutgoingPhoneAccount(call.mUri.getScheme());
                // With no default account for the URI's scheme, the call goes out without an
                // account, through telecomManager.placeCall.
                if (defaultOutgoingPhoneAccount == null) {
                    placeCallInternal(call);
                    return;
                }
                // An absent result is treated as an empty list, which gives count 0 and the dialer
                // fallback.
                final List<PhoneAccountHandle> phoneAccounts = TelecomUtil.getActiveSimPhoneAccountHandles(this).orElse(new ArrayList<>());
                final int count = phoneAccounts.size();
                // For example, with a default account set and two active SIMs, count is 2, the
                // default branch runs, and the number goes to the system dialer.
                switch (count) {
                    case 0:
                        LOG.warning("No SIM accounts available detected refer to system dialer, uri : %s", call.mUri);
                        TelecomUtil.referToSystemDialerApp(this, call.mUri);
                        return;
                    // The rebuilt call keeps the original URI and redirection flag and adds the
                    // only SIM account.
                    case 1:
                        // A single SIM account is available, place the call with it
                        placeCallInternal(new GSMCall.Builder(call.mUri)
                                .shouldIgnoreRedirection(call.mIgnoreRedirection)
                                .withAccount(phoneAccounts.get(0))
                                .build());

                        return;
                    default:
                        LOG.info("Several SIM accounts available refer to system dialer, uri : %s", call.mUri);
                        TelecomUtil.referToSystemDialerApp(this, call.mUri);
                        return;
                }
            } catch (SecurityException e) {
                LOG.error("Error while dialing gsm, uri : %s , error : %s",
                        call.mUri, e.getMessage());
                TelecomUtil.referToSystemDialerApp(this, call.mUri);
            }
        }

        /**
         * @param uri the uri to verify if the redirection was ignored.
         * @return true if this uri ignored its redirection in the last call.
         */
        @Override
        public boolean consumeRedirectionIgnored(Uri uri) {
            // A match with the pending URI clears the mark, so a second check for the same URI
            // returns false.
            if (Objects.equals(mRedirectionIgnorePending, uri)) {
                mRedirectionIgnorePending = null;
                return true;
            }
            return false;
        }


        private void placeCallInternal(GSMCall call) {

            // With an account, the call goes through TelecomUtil.callWithAccount. Without one,
            // TelecomManager.placeCall is used with an empty Bundle, and requireNonNull throws
            // NullPointerException if the manager is unavailable.
            if (call.mPhoneAccountHandle != null) {
                TelecomUtil.callWithAccount(this,
                        call.mUri,
                        Objects.requireNonNull(call.mPhoneAccountHandle)
                );
            } else {
                // fallback
                final TelecomManager telecomManager = SystemFeatures.getTelecomManager(this);
                Objects.requireNonNull(telecomManager,
                        "TelecomManager is null");

                telecomManager.placeCall(call.mUri, new Bundle());
            }

            // Because && binds tighter than ?:, the URI is stored only when the call asked to
            // ignore redirection and a redirection role is held. Otherwise null is stored, which
            // clears any earlier mark.
            mRedirectionIgnorePending = call.mIgnoreRedirection &&
                    isCallRedirectionActive() ?
                    call.mUri :
                    null;
        }

        private boolean isCallRedirectionActive() {
            boolean isRedirecting = false;
            // Below Android Q, RoleManager is not queried and the method always returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                RoleManager roleManager = getSystemService(RoleManager.class);
                if (roleManager != null) {
                    isRedirecting = roleManager.isRoleHeld(RoleManager.ROLE_CALL_REDIRECTION);
                }
            }
            return isRedirecting;
        }
    }
}
