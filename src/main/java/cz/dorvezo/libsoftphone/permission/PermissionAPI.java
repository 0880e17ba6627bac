/*
 * Gives one entry point for checking and requesting Android runtime permissions, with the
 * implementation picked once by SDK level when the class loads. Every public static method
 * null-checks its arguments and then delegates to that single shared instance. Api23 batches
 * requests from many callers into one system dialog: queued permission names and pending callbacks
 * sit in static maps until the result arrives through onRequestPermissionResult. Api30 and Api33
 * each change only how a permission is checked or classified. Any non-granted result also reaches
 * the process-wide denial listeners kept by register and unregister.
 */
package cz.dorvezo.libsoftphone.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;

import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.support.features.SystemFeatures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Unifier for Android dangerous permission access API.<br>
 *
 * The implementation is chosen by API level
 *   <ul><li>{@link Api21}: no run-time permission requests, only the current state is reported</li>
 *   <li>For API level 23 to 29, run-time permission requests</li>
 *   <li>For API level 30+, there are additional checks for app ops.</li>
 *   <li>For API level 33+, notification and deprecated storage permissions are handled specially.</li>
 *   </ul>
 *
 */
final class PermissionAPI {
    /**
     * The single implementation chosen in the static block below; every static method delegates to
     * it, so the choice holds for the whole process.
     */
    private static final Api21 API;
    private final static Log LOG = new Log(PermissionAPI.class);

    /*
     * Denial listeners registered per permission.
     * This is shared process-wide, so registrants must unregister themselves.
     */
    private static final HashMap<String, ArrayList<OnPermissionDenied>> sOnDenied = new HashMap<String, ArrayList<OnPermissionDenied>>();

    static {
        // The newest level is tested first so that the most derived class wins; for example SDK 31
        // fails the TIRAMISU test, passes the R test, and gets Api30.
        if(VERSION.SDK_INT >= VERSION_CODES.TIRAMISU) {
            API = new Api33();
        } else if(VERSION.SDK_INT >= VERSION_CODES.R) {
            API = new Api30();
        } else {
            API = new Api23();
        }

        LOG.info("Using permission API %s", API.getClass().getSimpleName());
    }

    /**
     * Runs every listener registered for exactly this permission string, in registration order; a
     * permission with no list is a no-op.
     */
    private static void notifyDenied(String permission) {
        ArrayList<OnPermissionDenied> cbList = sOnDenied.get(permission);
        if(cbList != null) {
            for(OnPermissionDenied cb : cbList) {
                cb.onPermissionDenied(permission);
            }
        }
    }

    /**
     * Null arguments fail here with a NullPointerException before any system call is made.
     */
    public static boolean check(Context context, String permission) {
        Objects.requireNonNull(context, "Context is null");
        Objects.requireNonNull(permission, "Permission is null");

        return API.check(context, permission);
    }

    /**
     * The callback is not null-checked; the Api21 and Api23 implementations skip a null callback,
     * so the request still goes ahead and its result is only broadcast to denial listeners.
     */
    public static void request(PermissionRequestLauncher launcher, String permission, OnSinglePermissionResult callback) {
        Objects.requireNonNull(launcher, "Launcher is null");
        Objects.requireNonNull(permission, "Permission is null");
        API.request(launcher, permission, callback);
    }

    /**
     * The two arrays are paired by index, so grantResults must be at least as long as permissions.
     */
    public static void onRequestPermissionResult(PermissionRequestLauncherOwner launcherOwner, int requestCode, String[] permissions, int[] grantResults) {
        Objects.requireNonNull(launcherOwner, "Launcher owner is null");
        Objects.requireNonNull(permissions, "Permissions is null");
        Objects.requireNonNull(grantResults, "Results is null");

        API.onRequestPermissionResult(launcherOwner, requestCode, permissions, grantResults);
    }

    public static boolean shouldShowRationale(PermissionRequestLauncher launcher, String permission){
        Objects.requireNonNull(launcher, "Launcher is null");
        Objects.requireNonNull(permission, "Permission is null");

        return API.shouldShowRationale(launcher, permission);
    }

    /**
     * Unlike the other entry points there is no null check; a null permission just yields false
     * from the implementations.
     */
    public static boolean isOneTimePermission(String permission) {
        return API.isOneTimePermission(permission);
    }

    /**
     * Listeners are appended, not deduplicated, so a callback registered twice for the same
     * permission is called twice on each denial.
     */
    static void register(Context context, OnPermissionDenied callback, String permission, boolean immediate) {
        Objects.requireNonNull(context, "Context is null");
        Objects.requireNonNull(callback, "OnPermissionDenied is null");
        Objects.requireNonNull(permission, "Permission is null");

        ArrayList<OnPermissionDenied> cbList = sOnDenied.get(permission);
        if(cbList == null) {
            cbList = new ArrayList<>();
        }

        cbList.add(callback);
        // Storing the list again is harmless for an existing entry and is what adds a newly
        // created list to the map.
        sOnDenied.put(permission, cbList);

        // With immediate set, a permission that is already missing is reported synchronously once,
        // in addition to later denials.
        if(immediate) {
            if(!check(context, permission)) {
                callback.onPermissionDenied(permission);
            }
        }
    }

    /**
     * ArrayList.remove removes only the first equal element, so a callback registered twice needs
     * two unregister calls; an emptied list stays in the map and is simply iterated as empty.
     */
    static void unregister(OnPermissionDenied callback, String permission) {
        Objects.requireNonNull(callback, "OnPermissionDenied is null");
        Objects.requireNonNull(permission, "Permission is null");

        ArrayList<OnPermissionDenied> cbList = sOnDenied.get(permission);
        if(cbList == null) {
            return;
        }

        cbList.remove(callback);
    }

    public static class Api21 {
        /**
         * Bound to the main looper, so batched requests and follow-up requests always run on the
         * main thread.
         */
        protected static final Handler HANDLER = new Handler(Looper.getMainLooper());

        /** Simplified check function for Api21 permissions. */
        public boolean check(Context context, String permission) {
            // Only PERMISSION_GRANTED counts; any other result is false.
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

        /** Request permission for single permission, simulates the newer API where the callback is supplied */
        public void request(PermissionRequestLauncher launcher, String permission, OnSinglePermissionResult singlePermissionResultCallback) {
            // no run-time request here, so a permission that is not granted is reported as permanently denied
            Permission.Status result = check(launcher, permission)
                    ? Permission.Status.Granted
                    : Permission.Status.DeniedPermanently;

            // A null callback means the result is dropped.
            if(singlePermissionResultCallback != null) {
                singlePermissionResultCallback.onPermission(result);
            }
        }

        /** Called when asynchronous results are expected */
        public void onRequestPermissionResult(PermissionRequestLauncherOwner owner, int requestCode, String[] permissions, int[] grantResults) {
            /* on lower API, this should never happen */
            LOG.bug("Unexpected asynchronous result for permission %s", Arrays.toString(permissions));
        }

        /**
         * Base rule: no permission is one-time; Api30 widens this.
         */
        public boolean isOneTimePermission(String permission) {
            return false;
        }

        /**
         * Base rule: never show a rationale; Api23 asks the launcher.
         */
        public boolean shouldShowRationale(PermissionRequestLauncher launcher, String permission) {
           return false;
        }
    }

    public static class Api23 extends Api21 {
        /**
         * Set while a delayed batch request is pending, so later calls inside the delay join that
         * batch instead of posting another one; it is static and shared by every launcher.
         */
        static boolean sRequestScheduled = false;

        /**
         * Permissions collected for the next dialog; as a set, repeated requests for one
         * permission collapse into one entry.
         */
        static HashSet<String> sPermissionsToRequest = new HashSet<>();

        /**
         * Incremented for each dialog shown; the Api23 result handler does not read the code it
         * gets back.
         */
        static int REQUEST_CODE = 0;

        /* Pending result callbacks, keyed by permission. */
        static HashMap<String, ArrayList<OnSinglePermissionResult>> sPermissionCallbacks = new HashMap<>();

        /**
         * Turns a platform grant int into a Status: a denial is DeniedForNow when the permission
         * is one-time or a rationale should be shown, since the user can still be asked again,
         * otherwise DeniedPermanently. For example, a denied RECORD_AUDIO on Api30 is DeniedForNow
         * whatever the rationale answer.
         */
        public void handleResult(PermissionRequestLauncherOwner owner, String permission, int result) {
            Permission.Status status;
            if(result == PackageManager.PERMISSION_GRANTED) {
                status = Permission.Status.Granted;
            } else {
                if(isOneTimePermission(permission) || Permission.shouldShowPermissionRationale(owner.getPermissionRequestLauncher(), permission)) {
                    status = Permission.Status.DeniedForNow;
                }else {
                    status = Permission.Status.DeniedPermanently;
                }
            }

            if (status != Permission.Status.Granted) {
                LOG.warning("Permission %s denied%s", permission, status == Permission.Status.DeniedPermanently ? " permanently" : "");
            }

            // Pending callbacks run before their list is removed, so a later request for the same
            // permission starts a new list.
            invokeCallbacks(permission, status);

            /* Clean up the map to make sure it won't get a leak */
            sPermissionCallbacks.remove(permission);
        }

        @Override
        public void onRequestPermissionResult(PermissionRequestLauncherOwner owner, int requestCode, String[] permissions, int[] grantResults) {
            // Each permission is resolved separately, so callers waiting on different permissions
            // from the same dialog are all answered.
            for(int i=0; i<permissions.length; i++) {
                handleResult(owner, permissions[i], grantResults[i]);
            }

            // Permissions queued while the dialog was open are asked for on the next main-loop
            // turn, without the 400 ms delay.
            if(!sPermissionsToRequest.isEmpty()) {
                /* Post asynchronous request */
                HANDLER.post(() -> requestPermissions(owner.getPermissionRequestLauncher()));
            } else {
                sRequestScheduled = false;
            }
        }

        @Override
        public void request(PermissionRequestLauncher launcher, String permission, OnSinglePermissionResult singlePermissionResultCallback) {
            // An already granted permission is answered synchronously and is never queued or
            // stored in the callback map.
            if(check(launcher, permission)) {
                /* Already accepted, just invoke callback */
                if (singlePermissionResultCallback != null) {
                    singlePermissionResultCallback.onPermission(Permission.Status.Granted);
                }
            } else {
                /* Schedule for request and add callback */
                ArrayList<OnSinglePermissionResult> cbList = sPermissionCallbacks.get(permission);
                // The list is created even when the callback is null, so the later result still
                // finds an entry for this permission.
                if (cbList == null) {
                    cbList = new ArrayList<>();
                    sPermissionCallbacks.put(permission, cbList);
                }

                /* Do not add empty pointers */
                if (singlePermissionResultCallback != null) {
                    cbList.add(singlePermissionResultCallback);
                }

                /* Add permission to set */
                sPermissionsToRequest.add(permission);

                // The first missing permission opens a 400 ms window; requests for CAMERA and then
                // RECORD_AUDIO made 100 ms apart end up in one dialog.
                if(!sRequestScheduled){
                    sRequestScheduled = true;
                    /* In case the request happens sequentially */
                    HANDLER.postDelayed(() -> requestPermissions(launcher), 400);
                }
            }
        }

        public void requestPermissions(PermissionRequestLauncher launcher) {
            // Cleared first so that request calls made from here on can schedule a new batch.
            sRequestScheduled = false;

            ArrayList<String> notGranted = new ArrayList<>();
            ArrayList<String> granted = new ArrayList<>();

            // Each permission is checked again at send time because it may have been granted
            // during the delay.
            for(String s : sPermissionsToRequest) {
                if(Permission.check(launcher, s)) {
                    granted.add(s);
                } else {
                    notGranted.add(s);
                }
            }

            /* Clear sent permissions so that they can be reused */
            sPermissionsToRequest.clear();

            /* Invoke callbacks for already granted permissions */
            for(String s : granted) {
                // Permissions granted in the meantime are answered now and dropped from the map,
                // so they are not left waiting on a dialog result.
                invokeCallbacks(s, Permission.Status.Granted);
                sPermissionCallbacks.remove(s);
            }

            /* Ask for remaining permissions */
            if(!notGranted.isEmpty()) {
                // The code is used and then advanced, so each dialog in the process gets a
                // different request code.
                launcher.requestPermissions(notGranted.toArray(new String[notGranted.size()]), REQUEST_CODE);
                REQUEST_CODE++;
            } else {
                sRequestScheduled = false;
            }

        }

        @Override
        public boolean shouldShowRationale(PermissionRequestLauncher launcher, String permission) {
            // Asks the launcher whether the system advises explaining this permission before
            // requesting it again.
            return launcher.shouldShowRequestPermissionRationale(permission);
        }

        /**
         * Runs the callbacks waiting on this permission; any status that is not granted is then
         * also sent to the denial listeners. The map entry is left in place, and callers remove
         * it.
         */
        private void invokeCallbacks(String permission, Permission.Status status) {
            ArrayList<OnSinglePermissionResult> cbList = sPermissionCallbacks.get(permission);
            if(cbList != null) {
                for(OnSinglePermissionResult cb : cbList) {
                    cb.onPermission(status);
                }
            }

            if(!status.isGranted()) {
                notifyDenied(permission);
            }
        }
    }

    /**
     * On API level 30, selected permissions are checked through app ops.
     * If that is not possible, the permission is verified by calling an API that requires it
     * (getSelfManagedPhoneAccounts for READ_PHONE_STATE).
     *
     */
    public static class Api30 extends Api23 {
        /**
         * Maps the permission name to the app ops name used to check it.
         */
        private static final Map<String, String> checkFailurePermissions = new HashMap<>();
        static {
            // Maps READ_PHONE_STATE to the app-op name that checkWithAppOps looks up.
            checkFailurePermissions.put(Manifest.permission.READ_PHONE_STATE, "android:read_phone_state");
        }

        /**
         * The app-ops path runs only on SDK exactly R and only for mapped permissions; SDK 31 and
         * 32 also use Api30 but go straight to the normal check.
         */
        @Override
        public boolean check(Context context, String permission) {
            /* for these permissions, use appOps manager to provide more relevant result */
            if(Build.VERSION.SDK_INT == VERSION_CODES.R && checkFailurePermissions.containsKey(permission)) {
                try {
                    return checkWithAppOps(context, checkFailurePermissions.get(permission));
                } catch (IllegalStateException e) {
                    // Without an app ops manager, the fallback is the normal check followed by a
                    // real API call.
                    LOG.error("Failed to confirm app ops permission for : %s due to %s", permission, e.getMessage());
                    return testPermission(context, permission);
                }
            } else {
                /* normal permission test */
                return super.check(context, permission);
            }
        }

        /**
         * The argument is an app-op name, not a permission name. Only MODE_ALLOWED counts as
         * granted; any other mode returns false.
         */
        private boolean checkWithAppOps(Context context, String permission) throws IllegalStateException{
            AppOpsManager appOpsManager = ContextCompat.getSystemService(context, AppOpsManager.class);
            if (appOpsManager == null) {
                throw new IllegalStateException("Missing app ops manager.");
            }
            return appOpsManager.unsafeCheckOpNoThrow(permission, context.getApplicationInfo().uid, context.getPackageName()) ==
                    AppOpsManager.MODE_ALLOWED;
        }

        /**
         * Gives a granted result only if the normal check passes and, for READ_PHONE_STATE,
         * getSelfManagedPhoneAccounts also succeeds; for other permissions the switch does nothing
         * and the normal result stands.
         */
        private boolean testPermission(Context context, String permission) {
            boolean granted = super.check(context, permission);
            if(granted) {
                /* Also do an extra test by calling an API that needs the permission */
                switch (permission) {
                    case Manifest.permission.READ_PHONE_STATE:
                        try {
                            TelecomManager telecomManager = SystemFeatures.getTelecomManager(context);
                            Objects.requireNonNull(telecomManager, "TelecomManager is null");
                            // This fails unless the permission is usable,
                            // so this line acts as the final test.
                            telecomManager.getSelfManagedPhoneAccounts();
                        } catch (Throwable t) {
                            // Any Throwable, including the NullPointerException from a missing
                            // TelecomManager, marks the permission as not usable.
                            granted = false;
                        }
                        break;
                }
                if(!granted) {
                    LOG.warning("Permission granted test failed : %s ", permission);
                }
            }
            return granted;
        }

        @Override
        public boolean isOneTimePermission(String permission) {
            // From API 30 these permissions can be granted one time only, so handleResult and
            // StringPermission count their denial as DeniedForNow.
            return super.isOneTimePermission(permission)
                    || List.of(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ).contains(permission);
        }
    }

    public static class Api33 extends Api30 {

        /**
         * Storage permissions that this class reports as granted from API 33 on.
         */
        static final Set<String> deprecatedPermissions = new HashSet();
        static {
            deprecatedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            deprecatedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        @Override
        public boolean check(Context context, String permission) {
            // POST_NOTIFICATIONS is answered from areNotificationsEnabled, so turning
            // notifications off in settings reads as not granted; a missing NotificationManager
            // throws a NullPointerException.
            if(Manifest.permission.POST_NOTIFICATIONS.equals(permission)){
                // the notification permission is reported as whether notifications are enabled
                NotificationManager notificationManager = ContextCompat.getSystemService(context, NotificationManager.class);
                return Objects.requireNonNull(notificationManager).areNotificationsEnabled();
            } else if(isDeprecated(permission)){
                // storage permissions from this set are treated as granted
                return true;
            }

            // All other permissions fall through to the Api30 checks.
            return super.check(context, permission);
        }

        private boolean isDeprecated(String permission) {
            // Exact string matching over the set; a null permission never matches because
            // equals(null) is false.
            return deprecatedPermissions.stream().anyMatch(str -> str.equals(permission));
        }
    }
}
