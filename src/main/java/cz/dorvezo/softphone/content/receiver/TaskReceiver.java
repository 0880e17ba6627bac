/*
 * Reacts to boot-completed and to two app-defined actions. For boot or launch-in-background, it
 * elevates the process and upgrades startup to Ready, but only if the reboot-start flag is set.
 * Startup waits for user unlock when the device is still locked. The close-app action is accepted
 * but triggers no work, and locked-boot is ignored. The flag lives in device-protected storage, so
 * it can be read before the user first unlocks.
 */
package cz.dorvezo.softphone.content.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.UserManager;

import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.service.ElevationStateManager;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.startup.StartupLifecycle;

public class TaskReceiver extends BroadcastReceiver {

    private static final String ACTION_CLOSE_APP = "cz.dorvezo.softphone.actions.CLOSE_APP";
    private static final String ACTION_LAUNCH_IN_BACKGROUND = "cz.dorvezo.softphone.actions.LAUNCH_IN_BACKGROUND";

    private static final Log LOG = new Log(TaskReceiver.class);

    private static final String BOOT_RECEIVER_PREFERENCES = "BOOT_RECEIVER_PREFERENCES";
    private static final String REBOOT_START = "rebootStart";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Locked boot is matched first so that it is neither handled nor logged as a wrong intent.
        if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)) {
            // locked boot is ignored
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action) ||
                ACTION_LAUNCH_IN_BACKGROUND.equals(action) ||
                ACTION_CLOSE_APP.equals(intent.getAction())) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(action) || ACTION_LAUNCH_IN_BACKGROUND.equals(action)) {
                // The flag is false when it has never been written.
                boolean rebootStart = getRebootStartFlag(context);
                LOG.debug("Reboot start: %s", rebootStart);
                if (rebootStart) {
                    try {
                        ElevationStateManager state = ElevationStateManager.getInstance();
                        state.allowBecause(ElevationStateManager.AllowlistReason.BroadcastBootComplete);
                        state.start("start-after-boot-boot-complete");
                        // be aware that we might be locked after boot, so better wait until user is unlocked
                        startSDKOnceUserUnlocked(context);
                    } catch (Throwable t) {
                        // Any failure, including errors, is logged at info level and the receiver
                        // returns normally.
                        LOG.info("Can't start by task %s due to %s", action, t);
                    }
                }
            }
        } else {
            LOG.error("Received wrong intent: %s", intent);
        }
    }

    private void startSDKOnceUserUnlocked(Context context) {
        try {
            UserManager um = ContextCompat.getSystemService(context, UserManager.class);
            // Without a UserManager the unlock state cannot be checked, so startup is abandoned.
            if (um == null) {
                LOG.error("UserManager is null, can't check user unlock state");
                return;
            }
            if (um.isUserUnlocked()) {
                startSDK(context);
            } else {
                LOG.info("User is locked, waiting for unlock to start SDK");
                //noinspection ConstantConditions
                ContextCompat.registerReceiver(context, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        context.unregisterReceiver(this);
                        startSDK(context);
                    }
                }, new IntentFilter(Intent.ACTION_USER_UNLOCKED), ContextCompat.RECEIVER_EXPORTED);
            }
        } catch (Throwable t) {
            LOG.error("Failed to start SDK once user unlocked: %s", t);
        }
    }

    private void startSDK(Context context) {
        try {
            // This receiver's component name is passed along with the request to reach the Ready
            // state.
            Embryo.getStartupHandler()
                    .tryLifecycleUpgrade(StartupLifecycle.State.Ready, new ComponentName(context, this.getClass()));
        } catch (Throwable t) {
            LOG.error("Failed to start SDK: %s", t);
        }
    }


    public static void setRebootStartFlag(Context context, boolean value) {
        // apply() writes asynchronously, so the call returns before the value is on disk.
        Context protectedContext= context.createDeviceProtectedStorageContext();
        SharedPreferences.Editor prefs = protectedContext.getSharedPreferences(BOOT_RECEIVER_PREFERENCES, Context.MODE_PRIVATE).edit();
        prefs.putBoolean(REBOOT_START, value).apply();
    }

    public static boolean getRebootStartFlag(Context context) {
        // Reads from the same device-protected preferences file that the setter writes.
        Context protectedContext = context.createDeviceProtectedStorageContext();
        SharedPreferences prefs = protectedContext.getSharedPreferences(BOOT_RECEIVER_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getBoolean(REBOOT_START, false);
    }
}
